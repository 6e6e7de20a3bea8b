/*
 * Mutable pair of public integer X and Y coordinates, set at construction.
 */
package com.zenvevel.commercial.model;

public class Point {

    public int positionX;
    public int positionY;

    public Point(int positionX, int positionY) {
        this.positionX = positionX;
        this.positionY = positionY;
    }

}
