package so.ofo.mapofo.alimap;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;

import com.zenvevel.map.common.ConfigableConst;
import com.zenvevel.map.common.IMap;
import com.zenvevel.map.common.IMapView;

/**
 * MapView 适配器
 *
 * @ClassName MapViewAdapter
 */
/**
 * An older twin of GDMapView, under the shared map interfaces (IMapView, IMap, MapAdapter and
 * ConfigableConst.currentMode, where 0 means AMap).
 */
public class MapViewAdapter extends FrameLayout implements IMapView {

    /**
     * Created only when ConfigableConst.currentMode is 0; otherwise it stays null and every lifecycle call
     * below does nothing.
     */
    MapView mapView;

    public MapViewAdapter(Context context) {
        super(context);
        if (ConfigableConst.currentMode == 0) {
            mapView = new MapView(context);
        }
    }

    public MapViewAdapter(Context context, AttributeSet attributeSet) {
        super(context,attributeSet);
        if (ConfigableConst.currentMode == 0) {
            mapView = new MapView(context,attributeSet);
        }
    }

    public MapViewAdapter(Context context,AttributeSet attributeSet,int defStyleAttr) {
        super(context,attributeSet,defStyleAttr);
        if (ConfigableConst.currentMode == 0) {
            mapView = new MapView(context,attributeSet,defStyleAttr);
        }
    }

    @Override
    public IMap getMap(Context context) {
        // Returns null unless currentMode is 0 and the view yields a map, so callers must handle null.
        if (ConfigableConst.currentMode == 0 && mapView != null) {
            AMap map = mapView.getMap();
            if (map != null) {
                return new MapAdapter(map, context);
            }
        }
        return null;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        if (mapView != null) {
            mapView.onCreate(savedInstanceState);
            // The map view becomes a child only here, filling this frame; calling onCreate twice
            // would add it again and fail.
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
            addView(mapView,params);
        }
    }

    @Override
    public final void onResume() {
        if (mapView != null) {
            mapView.onResume();
        }
    }

    @Override
    public final void onPause() {
        if (mapView != null) {
            mapView.onPause();
        }
    }

    @Override
    public final void onDestroy() {
        if (mapView != null) {
            mapView.onDestroy();
        }
    }

    @Override
    public final void onStart() {
        // AMap's MapView has no onStart: nothing to forward.
    }

    @Override
    public void setMapCenterOffsetY(int offsetY) {
        // this older twin keeps the map's own center
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // Does not call super: only the inner map view is shown or hidden, while this frame keeps
        // its own visibility.
        if (mapView != null) {
            mapView.setVisibility(visibility);
        }
    }
}
