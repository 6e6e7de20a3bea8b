package com.zenvevel.usercenter.mvp;

/**
 * These are the callbacks a presenter uses to report a message or loading state.
 */
public interface AboutView extends MvpView {

    void showMessage(String msg);

    void showLoading();

}
