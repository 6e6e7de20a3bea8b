package com.zenvevel.commercial.splash;

/**
 * Launcher-side entry to the splash cache (the resource.SplashManager runs the registered-callback
 * flow of ICommercialModule).
 */
public class SplashManager {

    /**
     * Refreshes the cached splash ad for a later launch when the splash is not shown now.
     */
    public static void preloadSplash() {
        EntrySplashAdManager.fetchSplashAds();
    }
}
