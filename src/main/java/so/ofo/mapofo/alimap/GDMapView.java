/*
 * Wraps an AMap MapView inside a FrameLayout so the rest of the app can use it through the
 * IMapView interface. Each constructor builds the MapView with rotation, tilt, zoom buttons and
 * compass turned off, adds it to fill the whole frame, and wraps its AMap in a MapAdapter stored
 * in map. The lifecycle methods pass straight through to the inner MapView, so the host screen
 * must call them for the map to create, resume, pause, save state and be destroyed.
 */
package so.ofo.mapofo.alimap;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapOptions;
import com.amap.api.maps.MapView;
import com.zenvevel.map.common.IMap;
import com.zenvevel.map.common.IMapView;

public class GDMapView extends FrameLayout implements IMapView {
    /**
     * The inner AMap view, set once in initMap; each forwarding method checks it for null before
     * use.
     */
    MapView mapView;
    /**
     * Adapter built during construction; getMap creates a new MapAdapter on each call, so later
     * callers of getMap get a different instance from this one.
     */
    IMap map;

    public GDMapView(Context context) {
        super(context);
        initMap(context);
    }

    public GDMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initMap(context);
    }

    public GDMapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initMap(context);
    }

    private void initMap(Context context) {
        AMapOptions amapOptions = new AMapOptions();
        amapOptions.rotateGesturesEnabled(false)
                   .zoomControlsEnabled(false)
                   .compassEnabled(false)
                   .mapType(5)
                   .tiltGesturesEnabled(false);

        // The MapView is built in code from the options above, so the AttributeSet passed to the
        // constructors never reaches it.
        mapView = new MapView(context, amapOptions);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(mapView, layoutParams);
        //通过MapView,代理IMap的方法
        map = getMap(context);
    }

    @Override
    public IMap getMap(Context context) {
        // Returns null when the view or its AMap is absent; otherwise a fresh MapAdapter wraps the
        // same AMap on every call.
        if (mapView != null) {
            AMap amap = mapView.getMap();
            if (amap != null) {
                return new MapAdapter(amap, context);
            }
        }
        return null;
    }

    @Override
    public final void onSaveInstanceState(Bundle savedInstanceState) {
        if (mapView != null) {
            mapView.onSaveInstanceState(savedInstanceState);
        }
    }

    @Override
    public final void onDestroy() {
        if (mapView != null) {
            mapView.onDestroy();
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
    public final void onStart() {
        // AMap's MapView has no onStart: nothing to forward.
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        if (mapView != null) {
            mapView.onCreate(savedInstanceState);
        }
    }

    @Override
    public void setMapCenterOffsetY(final int offsetY) {
        if (mapView != null) {
            AMap amap = mapView.getMap();
            if (amap != null) {
                //地图中点设置在整个地图显示区域一半的位置
                mapView.getViewTreeObserver().addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                if (mapView.getWidth() > 0 && mapView.getHeight() > 0) {
                                    // Example: a 1080×1920 frame with offsetY 200 puts the center
                                    // at (540, 1060), so the map's center sits 100 pixels below
                                    // the middle of the frame.
                                    mapView.getMap().setPointToCenter(GDMapView.this.getWidth() / 2,
                                            (GDMapView.this.getHeight() + offsetY) / 2);
                                    mapView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                }
                            }
                        });
            }
        }
    }

    @Override
    public void setVisibility(int visibility) {
        if (mapView != null) {
            // Only the inner MapView changes visibility; super is not called, so the frame itself
            // keeps its own visibility.
            mapView.setVisibility(visibility);
        }
    }
}
