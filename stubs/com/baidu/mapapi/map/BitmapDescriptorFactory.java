/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which no package registry serves (its real map draws
 * with native code).
 * Own code, written from the callers: wraps a bitmap (null for none).
 */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        return bitmap == null ? null : new BitmapDescriptor(bitmap);
    }
}
