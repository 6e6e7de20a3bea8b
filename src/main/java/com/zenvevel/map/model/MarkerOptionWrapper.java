/*
 * Fluent holder of marker settings that is filled by chained calls and read back by a map adapter.
 * Each setter stores its value as given and returns this same instance. Nothing is validated, so
 * unset fields keep the defaults below or null.
 */
package com.zenvevel.map.model;

import android.graphics.Bitmap;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Options of a marker to add, independent of the map SDK; the map adapters copy them into their
 * SDK's marker options. Defaults as the map SDKs': anchor bottom centre, visible, period 20.
 */
public class MarkerOptionWrapper {
    /**
     * Stays null until position is called; getPosition then returns null as well.
     */
    private LatLngWrapper position;
    private String title;
    private String snippet;
    private Bitmap icon;
    /**
     * Held by reference alongside the single icon, so later changes to the list show through
     * getIcons.
     */
    private ArrayList<Bitmap> icons;
    private int period = 20;
    private boolean visible = true;
    private boolean draggable;
    private boolean perspective;
    private boolean flat;
    private float zIndex;
    /**
     * Anchor as fractions of the icon's size: u 0.5 and v 1.0 put the icon's bottom centre on the
     * position.
     */
    private float anchorU = 0.5f;
    private float anchorV = 1.0f;
    private int infoWindowOffsetX;
    private int infoWindowOffsetY;
    private Serializable object;

    public MarkerOptionWrapper() {
    }

    public MarkerOptionWrapper position(LatLngWrapper position) {
        this.position = position;
        return this;
    }

    public MarkerOptionWrapper title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptionWrapper snippet(String snippet) {
        this.snippet = snippet;
        return this;
    }

    public MarkerOptionWrapper icon(Bitmap icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptionWrapper icons(ArrayList<Bitmap> icons) {
        this.icons = icons;
        return this;
    }

    public MarkerOptionWrapper period(int period) {
        this.period = period;
        return this;
    }

    public MarkerOptionWrapper visible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public MarkerOptionWrapper draggable(boolean draggable) {
        this.draggable = draggable;
        return this;
    }

    public MarkerOptionWrapper perspective(boolean perspective) {
        this.perspective = perspective;
        return this;
    }

    public MarkerOptionWrapper flat(boolean flat) {
        this.flat = flat;
        return this;
    }

    public MarkerOptionWrapper zIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    /**
     * Sets both anchor fractions at once, for example anchor(0.5f, 0.5f) centres the icon on its
     * position.
     */
    public MarkerOptionWrapper anchor(float u, float v) {
        this.anchorU = u;
        this.anchorV = v;
        return this;
    }

    public MarkerOptionWrapper infoWindowOffset(int x, int y) {
        this.infoWindowOffsetX = x;
        this.infoWindowOffsetY = y;
        return this;
    }

    /**
     * Serializable payload carried with the marker; stored as given and returned by getObject.
     */
    public MarkerOptionWrapper object(Serializable object) {
        this.object = object;
        return this;
    }

    public LatLngWrapper getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public Bitmap getIcon() {
        return icon;
    }

    public ArrayList<Bitmap> getIcons() {
        return icons;
    }

    public int getPeriod() {
        return period;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isDraggable() {
        return draggable;
    }

    public boolean isPerspective() {
        return perspective;
    }

    public boolean isFlat() {
        return flat;
    }

    public float getZIndex() {
        return zIndex;
    }

    public float getAnchorU() {
        return anchorU;
    }

    public float getAnchorV() {
        return anchorV;
    }

    /**
     * Same value as getAnchorU; together with getAnchorY it lets adapters read the anchor under
     * x/y names.
     */
    public float getAnchorX() {
        return anchorU;
    }

    public float getAnchorY() {
        return anchorV;
    }

    public int getInfoWindowOffsetX() {
        return infoWindowOffsetX;
    }

    public int getInfoWindowOffsetY() {
        return infoWindowOffsetY;
    }

    public Serializable getObject() {
        return object;
    }
}
