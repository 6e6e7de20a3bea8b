/*
 * Stand-in for the Youzan mall SDK (com.youzan.androidsdk), which no package registry serves.
 * Own code, written from the one caller (YouzanMoudle): preloadHtml would warm a page cache; the
 * stand-in keeps no cache, so the page simply loads when it is opened.
 */
package com.youzan.androidsdk;

import android.content.Context;

public final class YouzanPreloader {
    private YouzanPreloader() {
    }

    public static void preloadHtml(Context context, String url) {
    }
}
