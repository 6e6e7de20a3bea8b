/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which no package registry serves (its real map draws
 * with native code).
 * Own code, written from the callers (BDMapView): keeps the coordinate type; nothing to load.
 */
package com.baidu.mapapi;

import android.content.Context;

public final class SDKInitializer {
    private static CoordType coordType = CoordType.BD09LL;
    private static boolean initialized;

    private SDKInitializer() {
    }

    public static void initialize(Context context) {
        initialized = true;
    }

    public static void setCoordType(CoordType type) {
        coordType = type;
    }

    public static CoordType getCoordType() {
        return coordType;
    }
}
