/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which no package registry serves (its real map draws
 * with native code).
 * Own code: a change of the map's centre and zoom.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdate {
    final LatLng target;
    final float zoom;
    final boolean zoomIsDelta;

    MapStatusUpdate(LatLng target, float zoom, boolean zoomIsDelta) {
        this.target = target;
        this.zoom = zoom;
        this.zoomIsDelta = zoomIsDelta;
    }
}
