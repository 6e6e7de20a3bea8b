/*
 * Engine type ids shared by the scanner factory and ScanViewAdapter, plus a process-wide switch
 * for debug logging.
 */
package com.zenvevel.scan.utils;

public class QrScannerConstants {
    public static final int TYPE_ZXING = 0;
    public static final int TYPE_MPAAS = 1;
    private static boolean debugEnabled= false;

    public static void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    public static boolean isDebugEnabled() {
        return debugEnabled;
    }
}
