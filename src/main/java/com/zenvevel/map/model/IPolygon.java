package com.zenvevel.map.model;

/**
 * A polygon (fence) drawn on the map.
 */
public interface IPolygon {
    void remove();

    void setFillColor(int color);
}
