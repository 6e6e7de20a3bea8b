/*
 * Adapts an AMap location fix to CommonPosition, passing most fields through and narrowing the
 * double coordinates to float. It adds a country name with a fixed fallback and a validity check
 * that rejects mock or failed fixes. It also derives a three-way location type from the fix's own
 * type code and its accuracy.
 */
package com.zenvevel.pandora.location;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.zenvevel.map.model.CommonPosition;
import com.zenvevel.pandora.neogeo.PositioningHub;

/**
 * 包装了AMapLocation，主要是缓存一些数据。
 */

public class WrappedAMapLocation extends CommonPosition {

    /**
     * TYPE_GPS is compared directly with AMap's raw location type code; the other two are
     * categories this class assigns by accuracy.
     */
    public static final int TYPE_GPS = 1;
    public static final int TYPE_ACCURATE = 2;
    public static final int TYPE_APPROXIMATE = 3;
    public static final int ACCURACY_THRESHOLD = 500;

    public static final String DEFAULT_COUNTRY = "中国";

    private final AMapLocation location;

    public WrappedAMapLocation(@NonNull AMapLocation aMapLocation) {
        location = aMapLocation;
    }

    @Override
    public float getLatitude() {
        return (float) location.getLatitude();
    }

    @Override
    public float getLongitude() {
        return (float) location.getLongitude();
    }

    @Override
    public float getAltitude() {
        return (float) location.getAltitude();
    }

    @Override
    public float getSpeed() {
        return location.getSpeed();
    }

    @Override
    public float getAccuracy() {
        return location.getAccuracy();
    }

    @Override
    public long getTime() {
        return location.getTime();
    }

    @Override
    public String getCity() {
        return location.getCity();
    }

    public boolean isGpsLocation() {
        return location != null && location.getLocationType() == TYPE_GPS;
    }

    public String getCountryName() {
        // Falls back to DEFAULT_COUNTRY when the country is empty or the fix carries a non-zero
        // error code.
        return !TextUtils.isEmpty(location.getCountry()) && location.getErrorCode() == 0 ? location.getCountry() : DEFAULT_COUNTRY;
    }

    @Override
    public boolean isValid() {
        // 要求非模拟定位，且要求无错误
        return !location.isMock() && location.getErrorCode() == 0;
    }

    @Override
    public float getBearing() {
        return location.getBearing();
    }

    @Override
    public int getLocationType() {
        if (location.getLocationType() == TYPE_GPS) {
            return TYPE_GPS;
        }
        // Non-GPS fixes are split at 500 m: an accuracy of 120 gives TYPE_ACCURATE, and exactly
        // 500 gives TYPE_APPROXIMATE.
        return location.getAccuracy() < ACCURACY_THRESHOLD ? TYPE_ACCURATE : TYPE_APPROXIMATE;
    }
}
