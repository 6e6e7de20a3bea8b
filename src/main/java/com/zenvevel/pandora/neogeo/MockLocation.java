/*
 * A CommonPosition whose getters return fixed coordinates and city, zero for the other numbers,
 * and the current clock as its time.
 */
package com.zenvevel.pandora.neogeo;

import com.zenvevel.map.model.CommonPosition;

public class MockLocation extends CommonPosition {

  private static final float MOCK_LATITUDE = 39.99189f;

  private static final float MOCK_LONGITUDE = 116.31052f;

  private static final String MOCK_CITY_NAME = "北京市";

  @Override
  public float getLatitude() {
    return MOCK_LATITUDE;
  }

  @Override
  public float getLongitude() {
    return MOCK_LONGITUDE;
  }

  @Override
  public float getAltitude() {
    return 0;
  }

  @Override
  public float getSpeed() {
    return 0;
  }

  @Override
  public float getAccuracy() {
    return 0;
  }

  /**
   * Read at each call, so two reads of one instance can differ.
   */
  @Override
  public long getTime() {
    return System.currentTimeMillis();
  }

  @Override
  public String getCity() {
    return MOCK_CITY_NAME;
  }

  @Override
  public float getBearing() {
    return 0;
  }

  @Override
  public int getLocationType() {
    return 0;
  }
}
