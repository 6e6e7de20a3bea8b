package com.zenvevel.pandora.utils;

import android.os.Build;

import java.util.Locale;

/**
 * Which phone maker's ROM this is.
 */
public class RomUtil {

    private RomUtil() {
    }

    public static boolean isOppo() {
        String brand = Build.BRAND == null ? "" : Build.BRAND.toLowerCase(Locale.US);
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase(Locale.US);
        return brand.contains("oppo") || manufacturer.contains("oppo");
    }

    public static boolean isOppoRom() {
        return isOppo();
    }

    /**
     * ROMs that need their own permission hints (OPPO, vivo).
     */
    public static boolean isSpecialRom() {
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase(Locale.US);
        return isOppo() || manufacturer.contains("vivo");
    }
}
