/*
 * Wraps a map view: forwards activity lifecycle calls and saved state, and hands out its IMap for
 * a given Context.
 */
package com.zenvevel.map.common;

import android.content.Context;
import android.os.Bundle;

/**
 * @desc 地图view封装
 */
public interface IMapView {
    // 中心位置的偏移
    void setMapCenterOffsetY(int value);

    IMap getMap(Context context);

    void onPause();

    void onResume();

    void onDestroy();

    void onCreate(Bundle savedInstanceState);

    void onStart();

    void setVisibility(int gone);

    void onSaveInstanceState(Bundle outState);
}
