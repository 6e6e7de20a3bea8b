/*
 * Hosts a Baidu MapView inside a FrameLayout and exposes it through the app's IMapView interface.
 * Every constructor runs initMap, which initialises the Baidu SDK with GCJ02 coordinates, adds a
 * full-size MapView and wraps it in the BDMapAdapter that getMap returns. The host must forward
 * its lifecycle calls, which are passed on to the MapView.
 */
package com.zenvevel.bdmap;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.MapView;
import com.zenvevel.map.common.IMap;
import com.zenvevel.map.common.IMapView;

public class BDMapView extends FrameLayout implements IMapView {

    private MapView mapView;

    private IMap mapAdapter;

    public BDMapView(Context context) {
        super(context);
        initMap(context, null, -1);

    }

    public BDMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initMap(context, attrs, -1);
    }

    public BDMapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initMap(context, attrs, defStyleAttr);
    }

    private void initMap(Context context, AttributeSet attrs, int defStyleAttr) {
        // Initialises the SDK with the application context, before any MapView is constructed
        // below.
        SDKInitializer.initialize(context.getApplicationContext());
        SDKInitializer.setCoordType(CoordType.GCJ02);

        // Keeps a single MapView and adapter even if initMap runs again.
        if (mapView == null) {
            if (attrs == null)
                mapView = new MapView(context);
            else
                mapView = new MapView(context, attrs);
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            addView(mapView, layoutParams);
            mapAdapter = new BDMapAdapter(mapView);
        }
    }

    @Override
    public void setMapCenterOffsetY(int offset) {
        // The cast holds because initMap added the map with FrameLayout LayoutParams; the top
        // margin is changed in place.
        LayoutParams lp = (LayoutParams) mapView.getLayoutParams();
        lp.topMargin = offset;
    }

    @Override
    public synchronized IMap getMap(Context context) {
        // initMap already sets the adapter, so this only runs if it was never set; synchronized
        // stops two callers from creating two adapters.
        if (mapAdapter == null) {
            mapAdapter = new BDMapAdapter(mapView);
        }
        return mapAdapter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        mapView.onCreate(getContext(), savedInstanceState);
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResume() {
        mapView.onResume();
    }

    @Override
    public void onPause() {
        mapView.onPause();
    }

    @Override
    public void onDestroy() {
        mapView.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        mapView.onSaveInstanceState(outState);
    }


}
