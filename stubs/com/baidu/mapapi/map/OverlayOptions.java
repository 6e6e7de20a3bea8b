/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which no package registry serves (its real map draws
 * with native code).
 * Own code: what can be added to a BaiduMap (MarkerOptions is the one the tree uses).
 */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
    abstract Overlay newOverlay(BaiduMap map);
}
