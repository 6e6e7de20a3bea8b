/*
 * Base class for route layers on an AMap map. Subclasses add markers and polylines through
 * addMarker and addPolyline, which record each object so clear can remove them all later. The
 * class holds the start and end points that zoomToFit uses to frame the route, and a shared
 * visible flag that is applied to tracked markers. It also holds optional start and end IMarker
 * handles that clear removes. Default icons, line width and colors are overridable hooks.
 */
package so.ofo.mapofo.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.zenvevel.map.model.IMarker;

import java.util.ArrayList;
import java.util.List;

import so.ofo.mapofo.R;

/**
 * 路线图层基类
 */
public abstract class RouteOverlay {
    protected AMap map;
    protected LatLng startPoint; //起点经纬度坐标
    /**
     * Released and set to null by recycleBitmaps during clear.
     */
    private Bitmap startBitmap, endBitmap, busBitmap, manBitmap, carBitmap;
    protected LatLng endPoint;   //终点经纬度坐标
    protected IMarker startMarker;
    protected IMarker endMarker;
    /**
     * Each marker and polyline added through the helpers below is tracked here; clear removes them
     * from the map but leaves these lists as they are.
     */
    protected List<Marker> markers = new ArrayList<>();
    protected List<Polyline> polylines = new ArrayList<>();
    /**
     * Subclasses read this when they build marker options, so markers added later follow the last
     * value given to setMarkersVisible.
     */
    protected boolean visible = true;
    private Context context;

    /**
     * 构造路线图层
     * @param context
     */
    public RouteOverlay(Context context) {
        this.context = context;
    }

    /**
     * 删除图层
     */
    public void clear() {
        // The start and end markers are only removed, not destroyed, so their wrapper bitmaps are
        // not recycled here.
        if (endMarker != null) {
            endMarker.remove();
        }
        if (startMarker != null) {
            startMarker.remove();
        }
        for (Marker marker : markers) {
            marker.remove();
        }
        for (Polyline polyline : polylines) {
            polyline.remove();
        }
        // Then recycles any held bitmaps and sets them to null, so a repeated clear skips them.
        recycleBitmaps();
    }

    private void recycleBitmaps() {
        if (carBitmap != null) {
            carBitmap.recycle();
            carBitmap = null;
        }
        if (busBitmap != null) {
            busBitmap.recycle();
            busBitmap = null;
        }
        if (endBitmap != null) {
            endBitmap.recycle();
            endBitmap = null;
        }
        if (startBitmap != null) {
            startBitmap.recycle();
            startBitmap = null;
        }
        if (manBitmap != null) {
            manBitmap.recycle();
            manBitmap = null;
        }
    }

    // 添加标记
    protected abstract void drawMarkers();

    // 起始位置
    protected BitmapDescriptor getStartIcon() {
        return BitmapDescriptorFactory.fromResource(R.drawable.amap_start);
    }


    // 目的地
    protected BitmapDescriptor getEndIcon() {
        return BitmapDescriptorFactory.fromResource(R.drawable.amap_end);

    }

    // 公交线路
    protected BitmapDescriptor getBusIcon() {
        return BitmapDescriptorFactory.fromResource(R.drawable.amap_bus);
    }

    // 步行线路
    protected BitmapDescriptor getManIcon() {
        return BitmapDescriptorFactory.fromResource(R.drawable.amap_man);
    }

    // 汽车
    protected BitmapDescriptor getCarIcon() {
        return BitmapDescriptorFactory.fromResource(R.drawable.amap_car);
    }

    public void zoomToFit() {
        // Without a start point there is nothing to frame. endPoint is not checked, so a null end
        // point throws inside the try and the error is only printed.
        if (startPoint != null) {
            try {
                // 移动镜头使路线完全显示
                if (map != null) {
                    LatLngBounds bounds = getLatLngBounds();
                    // 50 is the padding around the bounds, in pixels.
                    map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 50));
                }
            } catch (Throwable t) {
                ThrowableExtension.printStackTrace(t);
            }
        }
    }

    /**
     * 根据起点终点的经纬度，将LatLngBounds设为长方形，使路线能完全显示在地图范围内
     * @return
     */
    protected LatLngBounds getLatLngBounds() {
        // Only the start and end points are included; intermediate track points do not widen the
        // bounds.
        LatLngBounds.Builder builder = LatLngBounds.builder();
        builder.include(new LatLng(startPoint.latitude, startPoint.longitude));
        builder.include(new LatLng(endPoint.latitude, endPoint.longitude));
        return builder.build();
    }

    public void setMarkersVisible(boolean isVisible) {
        try {
            // The flag is stored first so that markers added after this call use it too.
            this.visible = isVisible;
            if (markers != null && markers.size() > 0) {
                for (int i = 0; i < markers.size(); i++) {
                    Marker marker = markers.get(i);
                    marker.setVisible(isVisible);
                }
            }
        } catch (Throwable t) {
            ThrowableExtension.printStackTrace(t);
        }
    }

    /**
     * Null options are ignored. map must be set before the first add, and a null marker returned
     * by the map is not tracked.
     */
    protected void addMarker(MarkerOptions options) {
        if (options == null) {
            return;
        }
        Marker marker = map.addMarker(options);
        if (marker != null) {
            markers.add(marker);
        }
    }

    protected void addPolyline(PolylineOptions options) {
        if (options == null) {
            return;
        }
        Polyline polyline = map.addPolyline(options);
        if (polyline != null) {
            polylines.add(polyline);
        }
    }

    protected float getLineWidth() {
        return 18f;
    }

    /**
     * These hooks return fixed colors; the ride overlay uses only getLineColor, whose value
     * matches getBlueColor.
     */
    protected int getGreenColor() {
        return Color.parseColor("#6db74d");
    }

    protected int getBlueColor() {
        return Color.parseColor("#537edc");
    }

    protected int getLineColor() {
        return Color.parseColor("#537edc");
    }


    public IMarker getEndMarker() {
        return endMarker;
    }

    public void setEndMarker(IMarker endMarker) {
        this.endMarker = endMarker;
    }

    public IMarker getStartMarker() {
        return startMarker;
    }

    /**
     * Only stores the handle and does not draw the marker, but clear will remove whatever is set
     * here.
     */
    public void setStartMarker(IMarker startMarker) {
        this.startMarker = startMarker;
    }
}
