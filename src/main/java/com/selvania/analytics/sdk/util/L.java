/*
 * Writes info and error lines to Android's log under one tag; a null message prints as "null".
 */
package com.selvania.analytics.sdk.util;

import android.util.Log;

/**
 * Log output of the analytics SDK.
 */
public class L {
    private static final String TAG = "SelvaNia";

    public static void info(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
