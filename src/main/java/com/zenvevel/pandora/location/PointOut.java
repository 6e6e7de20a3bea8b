/*
 * Immutable CommonPosition built from plain values, as LocationCache does when it restores a saved
 * position. Bearing is always -1 and location type always 0.
 */
package com.zenvevel.pandora.location;

import com.zenvevel.map.model.CommonPosition;

public class PointOut extends CommonPosition {

    private final float latitude;
    private final float longitude;
    private final float altitude;
    private final float speed;
    private final float accuracy;
    private final long time;
    private final String city;

    public PointOut(float latitude, float longitude, float altitude, float speed, float accuracy, long time, String city) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.altitude = altitude;
        this.speed = speed;
        this.accuracy = accuracy;
        this.time = time;
        this.city = city;
    }

    @Override
    public float getLatitude() {
        return latitude;
    }

    @Override
    public float getLongitude() {
        return longitude;
    }

    @Override
    public float getAltitude() {
        return altitude;
    }

    @Override
    public float getSpeed() {
        return speed;
    }

    @Override
    public float getAccuracy() {
        // An accuracy of 0 or less is reported as Float.POSITIVE_INFINITY. For example, a stored 0
        // reads back as infinite, so a check such as accuracy < 500 comes out false.
        return accuracy <= 0 ? Float.POSITIVE_INFINITY : accuracy;
    }

    @Override
    public long getTime() {
        return time;
    }

    @Override
    public String getCity() {
        return city;
    }

    @Override
    public float getBearing() {
        return -1;
    }

    @Override
    public int getLocationType() {
        return 0;
    }
}
