/*
 * Keeps the last known device position and its city and country details in one process-wide
 * instance, and restores them from storage when that instance is first built. The constructor
 * rebuilds a PointOut from separate preference keys and loads the LocationInfo as one stored
 * object, so the two halves are kept in different stores. updateLocation replaces both in memory
 * on every call. It writes them back, and records a tracking event, only when the new fix is 100
 * metres or more from the previous one.
 */
package com.zenvevel.pandora.location;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.zenvevel.map.model.CommonPosition;
import com.zenvevel.pandora.storage.OfoCommonStorage;
import com.zenvevel.pandora.track.StatisticEvent;
import so.ofo.labofo.neogeo.LocationInfo;
import com.zenvevel.pandora.utils.PreferencesManager;

/**
 * 用来缓存定位到的城市信息
 */

public class LocationCache {
    /**
     * Key for the whole LocationInfo object in OfoCommonStorage; the keys below hold the position
     * fields one at a time in PreferencesManager.
     */
    private static final String CACHE_LOCATION_KEY = "LocationCache.key_cache_location_info";
    private static final String LATITUDE_KEY = "latitude_for_city_cache";
    private static final String LONGITUDE_KEY = "longitude_for_city_cache";
    private static final String ACCURACY_KEY = "accuracy_for_city_cache";
    private static final String TIMESTAMP_KEY = "timestamp_for_city_cache";
    private static final String ALTITUDE_KEY = "altitude_for_city_cache";
    private static final String NAME_KEY = "name_for_city_cache";

    private CommonPosition position;

    private LocationInfo locationInfo;

    private static LocationCache instance = null;

    private LocationCache() {
        PreferencesManager preferences = getPreferences();
        float latitude = preferences.getFloat(LATITUDE_KEY);
        float longitude = preferences.getFloat(LONGITUDE_KEY);
        float altitude = preferences.getFloat(ALTITUDE_KEY);
        float accuracy = preferences.getFloat(ACCURACY_KEY);
        long timestamp = preferences.getLong(TIMESTAMP_KEY);
        String name = preferences.getString(NAME_KEY);
        // Speed is not saved, so the restored position reports 0. A saved accuracy of 0 or less
        // reads back through PointOut as infinite.
        position = new PointOut(latitude, longitude, altitude, 0, accuracy, timestamp, name);
        locationInfo = OfoCommonStorage.getInstance().getObject(CACHE_LOCATION_KEY, LocationInfo.class);
    }

    /**
     * Synchronized so that threads racing on the first call build only one instance; that first
     * call also does the storage reads in the constructor.
     */
    public static synchronized @NonNull
    LocationCache getInstance() {
        if (instance == null) {
            instance = new LocationCache();
        }
        return instance;
    }

    private @NonNull
    PreferencesManager getPreferences() {
        return PreferencesManager.getInstance();
    }

    public void updateLocation(@NonNull WrappedAMapLocation aMapLocation) {
        LatLng point = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
        // The previous point is read from the in-memory position before it is replaced, so each
        // distance is measured from the last call, not from the last saved position.
        LatLng oldPoint = new LatLng(position.getLatitude(), position.getLongitude());
        position = aMapLocation;
        // Also covers a LocationInfo that was not loaded from storage in the constructor.
        if (locationInfo == null) {
            locationInfo = new LocationInfo();
        }
        locationInfo.setLatitude(aMapLocation.getLatitude());
        locationInfo.setLongitude(aMapLocation.getLongitude());
        locationInfo.setCityName(aMapLocation.getCity());
        locationInfo.setCountry(aMapLocation.getCountryName());
        locationInfo.setTimestamp(System.currentTimeMillis());
        // Example: a fix 60 m from the previous one changes memory only, while a fix 150 m away is
        // also tracked and persisted.
        float distance = AMapUtils.calculateLineDistance(point, oldPoint);
        //将距离小于100的位置忽略，即不更新缓存。
        if (distance < 100) {
            return;
        }

        StatisticEvent.trackLocation(position.getLatitude(), position.getLongitude(), position.getCity());

        saveToPreferences();
    }

    private void saveToPreferences() {
        PreferencesManager preferences = getPreferences();
        preferences.put(LATITUDE_KEY, position.getLatitude());
        preferences.put(LONGITUDE_KEY, position.getLongitude());
        preferences.put(ALTITUDE_KEY, position.getAltitude());
        preferences.put(ACCURACY_KEY, position.getAccuracy());
        preferences.put(TIMESTAMP_KEY, position.getTime());
        // A null or empty city is stored as an empty string.
        String name = TextUtils.isEmpty(position.getCity()) ? "" : position.getCity();
        preferences.put(NAME_KEY, name);

        OfoCommonStorage.getInstance().putObject(CACHE_LOCATION_KEY, locationInfo);

    }

    public @Nullable
    CommonPosition getPosition() {
        return position;
    }

    public LocationInfo getLocationInfo() {
        return locationInfo;
    }
}
