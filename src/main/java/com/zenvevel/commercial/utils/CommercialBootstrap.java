package com.zenvevel.commercial.utils;

/**
 * Per-page start of the ad module: records the page the ads are shown on (e.g. "ofoMessage").
 */
public class CommercialBootstrap {
    private static String currentPage;

    public static void init(String page) {
        currentPage = page;
    }

    public static String getCurrentPage() {
        return currentPage;
    }
}
