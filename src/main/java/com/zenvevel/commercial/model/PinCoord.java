/*
 * Holds a centre coordinate as latitude and longitude strings.
 */
package com.zenvevel.commercial.model;

public class PinCoord {
    public String latitude;//中心坐标
    public String longitude;//中心坐标
}
