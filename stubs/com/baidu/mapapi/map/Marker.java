/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which no package registry serves (its real map draws
 * with native code).
 * Own code, written from the callers (MarkerWrapper): a marker's state, kept as set.
 */
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;

/**
 * Setters only store values for the getters to return, and no map is redrawn, unlike Baidu's SDK,
 * where changing a marker's position, icons or visibility updates the shown map.
 */
public class Marker extends Overlay {
    private static int nextId;

    private String title;
    private LatLng position;
    private ArrayList<BitmapDescriptor> icons = new ArrayList<>();
    private int period;
    private boolean visible;
    private boolean draggable;
    private boolean perspective;
    private boolean flat;
    private int zIndex;
    private float anchorX;
    private float anchorY;
    private Bundle extraInfo;

    Marker(BaiduMap map, MarkerOptions options) {
        super(map, "marker_" + (++nextId));
        title = options.title;
        position = options.position;
        if (options.icons != null) {
            icons.addAll(options.icons);
        } else if (options.icon != null) {
            icons.add(options.icon);
        }
        period = options.period;
        visible = options.visible;
        draggable = options.draggable;
        perspective = options.perspective;
        zIndex = options.zIndex;
        anchorX = options.anchorX;
        anchorY = options.anchorY;
    }

    public void setPeriod(int period) {
        this.period = period;
    }

    public int getPeriod() {
        return period;
    }

    public void setIcons(ArrayList<BitmapDescriptor> icons) {
        this.icons = icons == null ? new ArrayList<BitmapDescriptor>() : icons;
    }

    public ArrayList<BitmapDescriptor> getIcons() {
        return icons;
    }

    public void setPerspective(boolean perspective) {
        this.perspective = perspective;
    }

    public boolean isPerspective() {
        return perspective;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setAnchor(float x, float y) {
        this.anchorX = x;
        this.anchorY = y;
    }

    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    public boolean isDraggable() {
        return draggable;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setToTop() {
        zIndex = map.topZIndex() + 1;
    }

    public void setFlat(boolean flat) {
        this.flat = flat;
    }

    public boolean isFlat() {
        return flat;
    }

    public void setZIndex(int zIndex) {
        this.zIndex = zIndex;
    }

    public int getZIndex() {
        return zIndex;
    }

    public void setExtraInfo(Bundle extraInfo) {
        this.extraInfo = extraInfo;
    }

    public Bundle getExtraInfo() {
        return extraInfo;
    }
}
