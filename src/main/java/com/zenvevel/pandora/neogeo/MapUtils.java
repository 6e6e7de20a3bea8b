package com.zenvevel.pandora.neogeo;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.zenvevel.map.model.CommonPosition;

public class MapUtils {

  /**
   * A null origin or destination gives false. The comparison is strict, so a point exactly at the
   * given distance is not within it.
   */
  public static boolean isWithinDistance(@Nullable CommonPosition origin,
                                              CommonPosition destination, float distance) {
    if (origin == null || destination == null) {
      return false;
    }
    return distanceBetween(origin, destination) < distance;
  }


  /**
   * Straight-line distance between the two coordinates, which LocationDb compares in metres.
   */
  public static float distanceBetween(@NonNull CommonPosition origin,
                                      @NonNull CommonPosition destination) {
    return AMapUtils.calculateLineDistance(new LatLng(origin.getLatitude(), origin.getLongitude()),
        new LatLng(destination.getLatitude(), destination.getLongitude()));
  }
}
