package com.zenvevel.map.model;

/**
 * A circle drawn on the map.
 */
public interface ICircle {
    void remove();
}
