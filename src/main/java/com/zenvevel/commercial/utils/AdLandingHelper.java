/*
 * Routes an ad's landing URL to "/main/commercial-web", passing the URL, the title and two display
 * switches as extras under the public keys below.
 */
package com.zenvevel.commercial.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.zenvevel.route.OfoRouter;
import com.zenvevel.route.PageContainer;

/**
 * Opens an ad's landing page in the commercial web page ("/main/commercial-web").
 */
public class AdLandingHelper {
    public static final String EXTRA_URL = "EXTRA_COMMON_WEBVIEW_URL";
    public static final String EXTRA_TITLE = "EXTRA_COMMON_WEBVIEW_TITLE";
    public static final String EXTRA_SHOW_SHARE = "EXTRA_SHOW_SHARE_BUTTON";
    public static final String EXTRA_SHOW_TITLE_BAR = "EXTRA_SHOW_TITLE_BAR";

    public static void open(Activity activity, String url, String title, boolean showShare, boolean showTitleBar) {
        // A null activity or an empty URL returns before any routing.
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }
        PageContainer page = OfoRouter.getInstance().route("/main/commercial-web")
                .withString(EXTRA_URL, url)
                .withString(EXTRA_TITLE, title)
                .withBoolean(EXTRA_SHOW_SHARE, showShare)
                .withBoolean(EXTRA_SHOW_TITLE_BAR, showTitleBar);
        // When the router gives no page for the path, nothing opens.
        if (page != null) {
            page.navigate(activity);
        }
    }
}
