/*
 * Looks for INTERNET in the permissions this app's own manifest requests, and gives the platform's
 * default HTTP agent string.
 */
package com.selvania.analytics.sdk.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Checks before uploading, and the User-Agent to upload with.
 */
public class SensorsDataUtils {

    /**
     * Uploading needs the app to ask for network access.
     */
    public static boolean isTrackAllowed(Context context) throws PackageManager.NameNotFoundException {
        PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                PackageManager.GET_PERMISSIONS);
        // An app that requests no permissions has a null array here, so the answer is false.
        if (info.requestedPermissions == null) {
            return false;
        }
        for (String permission : info.requestedPermissions) {
            if (Manifest.permission.INTERNET.equals(permission)) {
                return true;
            }
        }
        return false;
    }

    public static String getUserAgent(Context context) {
        // The JVM property used by the platform's HTTP stack; null when it is unset.
        return System.getProperty("http.agent");
    }
}
