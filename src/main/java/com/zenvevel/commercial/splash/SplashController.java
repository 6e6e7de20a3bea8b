package com.zenvevel.commercial.splash;

/**
 * The launcher's handle on the splash: it runs EntrySplashAdController on the listener's activity
 * and lets the controller report the end of the splash to the listener.
 */
public class SplashController {
    private final EntrySplashAdController controller;

    public SplashController(SplashListener listener) {
        controller = new EntrySplashAdController(listener.getActivity());
        controller.setSplashListener(listener);
    }

    public void start() {
        controller.startSplash();
    }

    public void release() {
        controller.finishSplash();
    }
}
