/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which no package registry serves (its real map draws
 * with native code).
 * Own code: something shown on a BaiduMap; remove() takes it off.
 */
package com.baidu.mapapi.map;

public abstract class Overlay {
    final BaiduMap map;
    private final String id;

    Overlay(BaiduMap map, String id) {
        this.map = map;
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void remove() {
        map.removeOverlay(this);
    }
}
