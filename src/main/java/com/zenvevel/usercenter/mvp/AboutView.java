package com.zenvevel.usercenter.mvp;

/**
 * These are the callbacks a presenter uses to report a message or loading state.
 */
public interface AboutView extends MvpView {

    void showMessage(String msg);

    void showLoading();

    /**
     * Receives the version line when the presenter is attached.
     */
    void currentVersionContent(String content);

    /**
     * Called on the quick tap that turns debug mode on, and on every further one.
     */
    void showDebugModeOpened();

}
