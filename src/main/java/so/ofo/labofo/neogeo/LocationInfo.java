/*
 * Holds one location reading as a serializable bean with latitude, longitude, city name, country
 * name and a timestamp, each set through its own setter.
 */
package so.ofo.labofo.neogeo;

import java.io.Serializable;

/**
 * Implements Serializable so instances can go through Java serialization; every field is a
 * primitive or a String, both of which serialize without extra work.
 */
public class LocationInfo implements Serializable {
    private double latitude;    // Latitude
    private double longitude;   // Longtitude
    private String cityName;
    private String country;     // 国家名称
    /**
     * Written through setTimestamp; this class sets no unit or range for it.
     */
    private long timestamp;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String city) {
        this.cityName = city;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setTimestamp(long timeStamp) {
        this.timestamp = timeStamp;
    }
}
