package com.selvania.analytics.sdk;

/**
 * Last known position sent with every event: latitude, longitude and a readable address.
 */
public class LocationWrap {
    private float latitude;
    private float longitude;
    private String address;

    public float getLatitude() {
        return latitude;
    }

    public void setLatitude(float latitude) {
        this.latitude = latitude;
    }

    public float getLongitude() {
        return longitude;
    }

    public void setLongitude(float longitude) {
        this.longitude = longitude;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
