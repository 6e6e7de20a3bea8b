/*
 * Gives the login module one shared Tencent SDK instance, a check for whether the QQ app is
 * installed, and three ways to open QQEntryActivity. Each launcher puts a different integer under
 * the QQ_ENTRY_ACTION_INT_INTENT_EXTRA key. The two result-returning launchers route their result
 * back through BaseActivity to the listener they are given. Both the Tencent instance and the
 * install check take their Context from PandoraModule.
 */
package com.zenvevel.login.ui.qqapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;

import com.zenvevel.login.R;
import com.zenvevel.pandora.PandoraModule;
import com.zenvevel.pandora.activities.base.BaseActivity;
import com.tencent.tauth.Tencent;

import java.lang.ref.WeakReference;
import java.util.List;

public class QQ {
    private static final String QQ_PACKAGE_NAME = "com.tencent.mobileqq";

    /**
     * Held weakly, so the SDK instance may be garbage-collected; getTencent rebuilds it when the
     * reference is unset or cleared.
     */
    private static WeakReference<Tencent> tencentRef;

    /**
     * Synchronized so that two threads finding the reference empty cannot each create an instance;
     * the app ID is read from the string resource on every rebuild.
     */
    @NonNull
    public static synchronized Tencent getTencent() {
        Context context = PandoraModule.getContext();
        Tencent tencent = null;
        if (tencentRef != null) {
            tencent = tencentRef.get();
        }

        if (tencent == null) {
            tencent = Tencent.createInstance(context.getString(R.string.QQ_APP_ID), context);
            tencentRef = new WeakReference<>(tencent);
        }
        return tencent;
    }

    /**
     * 启动登录
     *
     * @param startFrom context
     */
    public static void startLogin(@NonNull Activity startFrom) {
        Intent intent = new Intent(startFrom, QQEntryActivity.class);
        intent.putExtra("QQ_ENTRY_ACTION_INT_INTENT_EXTRA", 1);
        startFrom.startActivity(intent);
    }

    public static void startLoginForResult(BaseActivity startFrom, int requestId, PreferenceManager.OnActivityResultListener onActivityResultListener) {
        Intent intent = new Intent(startFrom, QQEntryActivity.class);
        intent.putExtra("QQ_ENTRY_ACTION_INT_INTENT_EXTRA", 4);
        startFrom.startActivityForResult(intent, requestId, onActivityResultListener);
    }

    public static void startQQActionForResult(BaseActivity startFrom, int requestId, PreferenceManager.OnActivityResultListener onActivityResultListener) {
        Intent intent = new Intent(startFrom, QQEntryActivity.class);
        intent.putExtra("QQ_ENTRY_ACTION_INT_INTENT_EXTRA", 5);
        startFrom.startActivityForResult(intent, requestId, onActivityResultListener);
    }

    /**
     * 判断是否安装QQ
     *
     * @return true为安装
     */
    public static boolean isQQInstalled() {
        Context context = PandoraModule.getContext();
        // Flag 0 asks for plain PackageInfo entries. A null or empty list yields false, as does a
        // list with no entry named com.tencent.mobileqq.
        List<PackageInfo> pakageInfos = context.getPackageManager().getInstalledPackages(0);
        if (pakageInfos != null && !pakageInfos.isEmpty()) {
            for (PackageInfo pakageInfo : pakageInfos) {
                if (pakageInfo.packageName.equals(QQ_PACKAGE_NAME)) {
                    return true;
                }
            }
        }
        return false;
    }
}
