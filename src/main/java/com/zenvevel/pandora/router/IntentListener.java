package com.zenvevel.pandora.router;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * Navigation actions for a screen. The implementations shown pass every Bundle under the
 * "param_intent" extra, and a null Bundle is allowed. The boolean on the fragment methods decides
 * whether the transaction joins the back stack. Methods that finish the caller need an Activity
 * behind them. Fragment and for-result methods may be no-ops in a base implementation.
 */
public interface IntentListener {
    /**
     * 更换Fragment
     *
     * @param containerId 容器id
     * @param fragment fragment
     * @param checked 是否加入到返回栈
     */
    void replaceFragment(int containerId, Fragment fragment, boolean checked);

    /**
     * 内嵌Fragment
     *
     * @param containerId 容器id
     * @param fragment fragment
     * @param checked 是否加入到返回栈
     */
    void replaceChildFragment(int containerId, Fragment fragment, boolean checked);

    /**
     * 退回桌面
     */
    void homeAction();

    /**
     * 去网页
     *
     * @param url 网址
     */
    void goToWeb(String url);

    /**
     * 进入其他Activity
     *
     * @param cls {@link Class}
     */
    void goToOthers(Class<?> cls);

    /**
     *  进入其他Activity后finish当前Activity
     * @param cls    所指Activity
     */
    void goToOthersF(Class<?> cls);

    /**
     * 进入其他Activity后finish当前Activity
     *
     * @param cls    所指Activity
     * @param bundle 参数
     */
    void goToOthersF(Class<?> cls, Bundle bundle);

    /**
     * 进入其他Activity
     *
     * @param cls    进入的对象{@link Class}
     * @param bundle 参数
     */
    void goToOthers(Class<?> cls, Bundle bundle);

    /**
     * 进入其他Activity并等待返回结果
     */
    void goToOthersForResult(Class<?> clazz, Bundle bundle, int requestCode);

    /**
     * 清除目标Activity之上的页面后进入，并finish当前Activity
     *
     * @param cls 进入的对象{@link Class}
     */
    void upToHome(Class<?> cls);

    /**
     * 清除目标Activity之上的页面后进入，并finish当前Activity
     *
     * @param cls    进入的对象{@link Class}
     * @param bundle 参数
     */
    void upToHome(Class<?> cls, Bundle bundle);

    /**
     * 增加Fragment
     *
     * @param fragment fragment
     */
    void addFragment(Fragment fragment);

    /**
     * 更换fragment
     *
     * @param fragment fragment
     */
    void replaceFragment(Fragment fragment);

    /**
     * 更换fragment
     *
     * @param fragment fragment
     */
    void replaceFragment(Fragment fragment, boolean clear);

    /**
     * 普通activity回退，该方法后finish自己
     */
    void backForResult(Class<?> cls, Bundle bundle, int type);

}
