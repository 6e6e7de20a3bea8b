package com.zenvevel.commercial.utils;

import android.text.TextUtils;

/**
 * Reports what became of an ad's landing page ("success", "fail", "back"); webParam is the ad's
 * click parameters ("adId=..&slotId=..").
 */
public class CommercialReporter {
    public static void report(String webParam, String status) {
        if (TextUtils.isEmpty(webParam)) {
            return;
        }
        BusinessTrack.trackLandingPageView(webParam, status);
    }
}
