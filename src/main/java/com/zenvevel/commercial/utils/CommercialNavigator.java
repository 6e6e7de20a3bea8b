package com.zenvevel.commercial.utils;

import android.app.Activity;

/**
 * Opens an ad or campaign link the way an ad click does (app, download or commercial web page).
 */
public class CommercialNavigator {
    public static void open(Activity activity, String jumpUrl, String activityId) {
        CommercialCommonUtils.handleAdClick(activity, jumpUrl, "activityId=" + activityId, null);
    }
}
