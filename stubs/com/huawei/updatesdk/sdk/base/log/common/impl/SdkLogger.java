/*
 * Stand-in for classes of the Huawei update SDK (com.huawei.updatesdk) that the tree lacks; no package
 * registry serves that SDK (the tree holds some of its files, from two versions: sdk.base.* and
 * sdk.foundation.*).
 * Own code, written from the in-tree callers: logging through android.util.Log.
 */
package com.huawei.updatesdk.sdk.base.log.common.impl;

import android.util.Log;

public final class SdkLogger {
    private SdkLogger() {
    }

    public static void error(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    public static void warn(String tag, String message) {
        Log.w(tag, String.valueOf(message));
    }

    public static void printException(String tag, String message, Throwable throwable) {
        Log.e(tag, String.valueOf(message), throwable);
    }
}
