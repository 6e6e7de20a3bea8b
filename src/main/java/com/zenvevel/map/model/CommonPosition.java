package com.zenvevel.map.model;

import android.location.Location;

/**
 * A position fix independent of the map SDK that produced it (AMap fix, stored point, mock).
 * Coordinates are GCJ-02 degrees, as the map SDKs give them.
 */
public abstract class CommonPosition {

    public abstract float getLatitude();

    public abstract float getLongitude();

    public abstract float getAltitude();

    public abstract float getSpeed();

    public abstract float getAccuracy();

    /**
     * Time of the fix, epoch milliseconds.
     */
    public abstract long getTime();

    public abstract String getCity();

    public abstract float getBearing();

    /**
     * How the fix was made (see WrappedAMapLocation.TYPE_*); 0 when unknown.
     */
    public abstract int getLocationType();

    /**
     * Whether the fix may be used; a fix that is not checked is usable.
     */
    public boolean isValid() {
        return true;
    }

    public String getCityName() {
        return getCity();
    }

    public float getLat() {
        return getLatitude();
    }

    public float getLng() {
        return getLongitude();
    }

    public long getCoordTime() {
        return getTime();
    }

    /**
     * The fix as an android.location.Location (for the map SDK's location source).
     */
    public Location getLocation() {
        Location location = new Location("ofo");
        location.setLatitude(getLatitude());
        location.setLongitude(getLongitude());
        location.setAltitude(getAltitude());
        location.setSpeed(getSpeed());
        location.setAccuracy(getAccuracy());
        location.setBearing(getBearing());
        location.setTime(getTime());
        return location;
    }

    @Override
    public String toString() {
        return "CommonPosition{" + getLatitude() + "," + getLongitude() + ", accuracy=" + getAccuracy()
                + ", time=" + getTime() + ", city=" + getCity() + "}";
    }
}
