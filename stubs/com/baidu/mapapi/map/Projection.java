/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which no package registry serves (its real map draws
 * with native code).
 * Own code, written from the caller (BDMapAdapter.screenToLatLng): maps a screen point to a position
 * around the map's centre, using 256 * 2^zoom pixels for the 360 degrees of longitude (a flat
 * approximation; latitude uses the same scale).
 */
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public class Projection {
    private final BaiduMap map;

    Projection(BaiduMap map) {
        this.map = map;
    }

    public LatLng fromScreenLocation(Point point) {
        LatLng center = map.center;
        if (center == null || point == null) {
            return null;
        }
        double degreesPerPixel = 360.0 / (256.0 * Math.pow(2, map.zoom));
        double dx = point.x - map.viewWidth / 2.0;
        double dy = point.y - map.viewHeight / 2.0;
        return new LatLng(center.latitude - dy * degreesPerPixel, center.longitude + dx * degreesPerPixel);
    }
}
