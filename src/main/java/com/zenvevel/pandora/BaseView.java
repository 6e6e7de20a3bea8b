/*
 * View contract: show toasts, accept a presenter of type T, and give a destroy transformer whose
 * own type parameter hides the class's T.
 */
package com.zenvevel.pandora;

import android.support.annotation.StringRes;

import com.trello.rxlifecycle2.LifecycleTransformer;

public interface BaseView<T> {
    void showToast(String msg);

    void showToast(@StringRes int msgRes);

    void setPresenter(T presenter);

    <T> LifecycleTransformer<T> getDestroyEvent();
}
