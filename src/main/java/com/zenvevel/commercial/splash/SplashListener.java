package com.zenvevel.commercial.splash;

import android.app.Activity;

/**
 * Implemented by the launcher screen. SplashController calls back when the splash ends, so the
 * host decides where to go next.
 */
public interface SplashListener {
    Activity getActivity();

    /**
     * The user skipped the splash.
     */
    void onSplashSkipped();

    /**
     * The splash ended (countdown over, timeout, nothing to show).
     */
    void onSplashFinished();

    /**
     * The first-run splash video ended.
     */
    void onSplashVideoFinished();
}
