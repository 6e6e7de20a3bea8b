/*
 * Immutable latitude/longitude pair in degrees with value equality, so coordinates can be compared
 * and used as hash keys without the map SDK's own type.
 */
package com.zenvevel.map.model;

import java.io.Serializable;

/**
 * A map coordinate independent of the map SDK (degrees).
 */
public class LatLngWrapper implements Serializable {
    public final double latitude;
    public final double longitude;

    public LatLngWrapper(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof LatLngWrapper)) {
            return false;
        }
        LatLngWrapper other = (LatLngWrapper) o;
        // Double.compare counts NaN as equal to NaN and 0.0 as unequal to -0.0, which keeps equals
        // consistent with the bit-based hashCode below.
        return Double.compare(latitude, other.latitude) == 0 && Double.compare(longitude, other.longitude) == 0;
    }

    @Override
    public int hashCode() {
        long bits = Double.doubleToLongBits(latitude) * 31 + Double.doubleToLongBits(longitude);
        // Folds the 64-bit mix into an int by xoring the high half into the low half.
        return (int) (bits ^ (bits >>> 32));
    }

    @Override
    public String toString() {
        return "LatLngWrapper{" + latitude + "," + longitude + "}";
    }
}
