/*
 * Adapts the AMap map SDK to the IMap interface. It turns wrapper options and coordinates into SDK
 * markers, circles, polygons and camera updates, and hands results back wrapped in the IMap model
 * types. initMap registers this one object as the map's location source, info-window adapter and
 * listener for load, click, touch, gesture and camera events, then calls the subclass hook
 * onMapInit. Those events are passed on to an optional OnMapOperatorCallback. aMap must be
 * non-null before initMap or any drawing or camera method runs; only screenToLatLng checks it.
 */
package so.ofo.mapofo.alimap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.OvershootInterpolator;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.Projection;
import com.amap.api.maps.model.AMapGestureListener;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.animation.ScaleAnimation;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.ServiceSettings;
import com.zenvevel.map.common.IMap;
import com.zenvevel.map.model.CommonPosition;
import com.zenvevel.map.model.ICircle;
import com.zenvevel.map.model.IMarker;
import com.zenvevel.map.model.IPolygon;
import com.zenvevel.map.model.LatLngWrapper;
import com.zenvevel.map.model.MarkerOptionWrapper;

import java.util.ArrayList;
import java.util.List;

import so.ofo.mapofo.alimap.model.CircleWrapper;
import so.ofo.mapofo.alimap.model.MarkerWrapper;
import so.ofo.mapofo.alimap.model.PolygonWrapper;

/**
 * IMap的高德地图实例
 */

public abstract class MapBaseAdapter implements AMap.InfoWindowAdapter,
        AMap.OnCameraChangeListener, AMap.OnMapClickListener, AMap.OnMapLoadedListener,
        AMap.OnMapTouchListener, LocationSource, AMapGestureListener, IMap {

    protected AMap aMap;

    protected Context context;

    /**
     * Set by activate and cleared by deactivate; while it is null, positions given to
     * moveToPosition are dropped.
     */
    protected LocationSource.OnLocationChangedListener locationListener;

    /**
     * Starts true. Each camera animation sets it to the caller's idle flag and sets it back to
     * true when the animation finishes or is cancelled.
     */
    protected boolean cameraIdle = true;

    /**
     * Assigned only by setCenter, together with centerLatLng.
     */
    protected LatLonPoint latLonPoint;

    /**
     * Null until setCenter or addPointAt runs; getCenter returns null until then, and animateZoom
     * uses it as its zoom target.
     */
    protected LatLng centerLatLng = null;

    protected LatLonPoint searchPoint;

    /**
     * Null until setMapOperatorCallback; the event methods below test it before forwarding.
     */
    protected OnMapOperatorCallback callback;

    protected LatLng pendingLatLng;

    /**
     * Registered in initMap; wraps the clicked SDK marker so the callback sees only IMarker types.
     */
    AMap.OnInfoWindowClickListener infoWindowClickListener = new AMap.OnInfoWindowClickListener() {
        @Override
        public void onInfoWindowClick(Marker marker) {
            callback.onInfoWindowClickListener(new MarkerWrapper(marker));
        }
    };

    /**
     * Called as the last step of initMap, so a subclass can rely on every listener already being
     * attached.
     */
    public abstract void onMapInit();

    @Override
    public IMarker addMarker(MarkerOptionWrapper mo) {
        return createMarker(mo);
    }

    @Override
    public IMarker addOrUpdateMarker(MarkerOptionWrapper mo) {
        return null;
    }

    protected void initMap() {
        // Sets the search-service SDK's request protocol to HTTPS for this process before the map
        // is wired up.
        ServiceSettings.getInstance().setProtocol(ServiceSettings.HTTPS);
        aMap.setLocationSource(this);
        aMap.getUiSettings().setScaleControlsEnabled(false);
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.getUiSettings().setMyLocationButtonEnabled(false);
        // Makes getInfoWindow below the source of info-window views.
        aMap.setInfoWindowAdapter(this);
        aMap.setOnMapLoadedListener(this);
        aMap.setOnInfoWindowClickListener(infoWindowClickListener);
        aMap.setAMapGestureListener(this);
        aMap.setOnCameraChangeListener(this);
        aMap.setOnMapTouchListener(this);
        aMap.setOnMapClickListener(this);
        onMapInit();
    }

    /**
     * Copies title, snippet, period, flags, z-index, anchor and info-window offset
     * unconditionally; position, icon and icon list are set only when the wrapper provides them.
     */
    public MarkerWrapper createMarker(MarkerOptionWrapper mo) {
        Marker marker = null;
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.title(mo.getTitle());
        markerOptions.snippet(mo.getSnippet());
        LatLngWrapper loc = mo.getPosition();
        if (loc != null) {
            markerOptions.position(new LatLng(loc.latitude, loc.longitude));
        }
        if (mo.getIcon() != null) {
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(mo.getIcon()));
        }
        if (mo.getIcons() != null) {
            ArrayList<BitmapDescriptor> iconList = new ArrayList<>();
            for (Bitmap bitmap : mo.getIcons()) {
                // Null or recycled bitmaps are skipped, so the icon list can be shorter than the
                // input, or empty.
                if (bitmap != null && !bitmap.isRecycled()) {
                    BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(bitmap);
                    if (bitmapDescriptor != null) {
                        iconList.add(bitmapDescriptor);
                    }
                }
            }
            markerOptions.icons(iconList);
        }
        markerOptions.period(mo.getPeriod());
        markerOptions.visible(mo.isVisible());
        markerOptions.setFlat(mo.isFlat());
        markerOptions.draggable(mo.isDraggable());
        markerOptions.perspective(mo.isPerspective());
        markerOptions.zIndex(mo.getZIndex());

        markerOptions.anchor(mo.getAnchorU(), mo.getAnchorV());
        markerOptions.setInfoWindowOffset(mo.getInfoWindowOffsetX(), mo.getInfoWindowOffsetY());

        marker = aMap.addMarker(markerOptions);
        // Attaches the caller's payload only when one is given, so callbacks that receive the
        // marker can get it back.
        if (mo.getObject() != null) {
            marker.setObject(mo.getObject());
        }
        animateMarker(marker);

        // A new marker starts with its info window closed, even if it has a title.
        marker.hideInfoWindow();
        return marker != null ? new MarkerWrapper(marker) : null;

    }

    /**
     * A null list gives an empty list. Otherwise each option yields one wrapper, in input order,
     * after the callback clears its animations.
     */
    @Override
    public List<IMarker> addMarkers(List<MarkerOptionWrapper> list_options) {
        List<IMarker> markers = new ArrayList<>();
        if (list_options != null) {
            if(callback != null) {
                callback.clearAnimation();
            }
            for (MarkerOptionWrapper overlayOption : list_options) {
                MarkerWrapper marker = createMarker(overlayOption);
                markers.add(marker);
                animateMarker(marker.getMarker());
            }
        }
        return markers;
    }

    @Override
    public void addDualMarker(MarkerOptionWrapper markerBusOption, MarkerOptionWrapper markerFootOption, Bitmap busBitmap, Bitmap footBitmap) {

    }

    @Override
    public void setMapOperatorCallback(OnMapOperatorCallback callback) {
        this.callback = callback;
    }

    /**
     * Scales the marker from 0 to full size on both axes over 500 ms. The overshoot interpolator
     * briefly passes full size before settling. A null marker is ignored.
     */
    private void animateMarker(Marker marker) {
        if (marker == null) {
            return;
        }
        ScaleAnimation animation = new ScaleAnimation(0, 1, 0, 1);
        animation.setInterpolator(new OvershootInterpolator());
        animation.setDuration(500);
        marker.setAnimation(animation);
        marker.startAnimation();
    }
    @Override
    public void moveToPosition(CommonPosition cmPosition) {
        if (locationListener != null) {
            locationListener.onLocationChanged(cmPosition.getLocation());
        }
    }


    @Override
    public void setCityCode(String code) {

    }

    @Override
    public void removeMarkerByTag(String tag) {

    }

    @Override
    public void updateMarker(MarkerOptionWrapper markerOption) {

    }

    @Override
    public void setCustomIcon(Bitmap bitmap) {

    }

    @Override
    public void setLocationIcon(Bitmap bitmap) {

    }

    @Override
    public void setTrafficEnabled(boolean trafficEnabled) {
    }

    /**
     * The SDK calls this when it starts using this object as its location source; the listener is
     * what moveToPosition pushes fixes through.
     */
    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        locationListener = listener;
    }

    @Override
    public void deactivate() {
        locationListener = null;
    }

    @Override
    public void clear() {
        // Removes every overlay from the SDK map, including ones added through the methods above.
        aMap.clear();
    }

    @Override
    public void recycle() {

    }

    @Override
    public ICircle addCircle(LatLngWrapper location, int radius, int fillColor, int strokeColor, int strokeWidth) {
        Circle circle = aMap.addCircle(new CircleOptions()
                .center(new LatLng(location.latitude, location.longitude))
                .radius(radius)
                .fillColor(fillColor)
                .strokeColor(strokeColor)
                .strokeWidth(strokeWidth));
        return new CircleWrapper(circle);
    }

    @Override
    public IPolygon addPolygon(ArrayList<LatLngWrapper> points, int strokeWidth, int strokeColor, int fillColor) {
        PolygonWrapper polygonWrapper = null;
        Polygon polygon = null;
        if (points != null && points.size() >= 0) {
            PolygonOptions polygonOptions = new PolygonOptions();
            for (LatLngWrapper latLngWrapper : points) {
                polygonOptions.add(new LatLng(latLngWrapper.latitude, latLngWrapper.longitude));
            }
            polygonOptions.strokeWidth(strokeWidth).strokeColor(strokeColor).fillColor(fillColor);
            polygon = aMap.addPolygon(polygonOptions);
            polygonWrapper = new PolygonWrapper(polygon);
        }
        return polygonWrapper;
    }

    @Override
    public IMarker getMyLocationMarker() {
        return null;
    }

    @Override
    public IMarker getCenterMarker() {
        return null;
    }

    @Override
    public float getZoomLevel() {
        return 0;
    }


    @Override
    public void animateZoom(float level, boolean idle) {
        cameraIdle = idle;
        aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(centerLatLng, level), new AMap.CancelableCallback() {
            @Override
            public void onFinish() {
                cameraIdle = true;
            }

            @Override
            public void onCancel() {
                cameraIdle = true;
            }
        });
    }

    @Override
    public void setMapMode(String mode) {

    }

    /**
     * A null list gives a fixed zoom of 18. Otherwise two spans are measured: one between the
     * lowest and highest latitude points, and one between the highest and lowest longitude points.
     * The smaller zoom is returned so both spans fit the view. IMap must declare it for callers
     * holding an IMap (MainMapFragment).
     */
    public float calculateZoomToFit(int viewWidth, int viewHeight, int padding, int bottomPadding, List<LatLngWrapper> Points) {
        // Only a null list takes this path; a non-null list always goes to the SDK span
        // calculation.
        if (Points == null) {
            return 18.0f;
        }
        // find the outermost points by latitude and longitude
        LatLng bottomLeft = null;
        LatLng topRight = null;
        LatLng bottomRight = null;
        LatLng topLeft = null;
        for (LatLngWrapper p : Points) {
            // Comparisons are strict, so on a tie the earliest point in the list is kept.
            if (bottomLeft == null || bottomLeft.latitude > p.latitude) {
                bottomLeft = new LatLng(p.latitude, p.longitude);
            }
            if (topRight == null || topRight.latitude < p.latitude) {
                topRight = new LatLng(p.latitude, p.longitude);
            }
            // Despite its name, topLeft holds the point with the highest longitude and bottomRight
            // the lowest.
            if (topLeft == null || topLeft.longitude < p.longitude) {
                topLeft = new LatLng(p.latitude, p.longitude);
            }
            if (bottomRight == null || bottomRight.longitude > p.longitude) {
                bottomRight = new LatLng(p.latitude, p.longitude);
            }
        }
        // first is the zoom element of the pair the SDK returns. For points (30,120), (31,121),
        // (30.5,119): the latitude span is (30,120)-(31,121) and the longitude span is
        // (31,121)-(30.5,119).
        float zoomleft = aMap.calculateZoomToSpanLevel(viewWidth, padding, viewHeight, bottomPadding, bottomLeft, topRight).first;
        float zoomright = aMap.calculateZoomToSpanLevel(viewWidth, padding, viewHeight, bottomPadding, topLeft, bottomRight).first;
        // The smaller zoom shows more area; if the spans give 14 and 13, 13 is returned.
        return zoomleft < zoomright ? zoomleft : zoomright;
    }

    @Override
    public void moveCamera(float zoomLevel, double lat, double lng, boolean idle) {
        cameraIdle = idle;
        aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), zoomLevel), new AMap.CancelableCallback() {
            @Override
            public void onFinish() {
                cameraIdle = true;
            }

            @Override
            public void onCancel() {
                cameraIdle = true;
            }
        });
    }

    @Override
    public void zoomToMarker(float zoomLevel, IMarker marker, boolean idle) {
        if (marker != null && marker.getPosition() != null) {
            cameraIdle = idle;
            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(marker.getPosition().latitude, marker.getPosition().longitude), zoomLevel), new AMap.CancelableCallback() {
                @Override
                public void onFinish() {
                    cameraIdle = true;
                }

                @Override
                public void onCancel() {
                    cameraIdle = true;
                }
            });
        } else {
            animateZoom(zoomLevel, idle);
        }
    }

    /**
     * Jumps the camera to fit the points (as drawRoutePoints) and returns the zoom level the map
     * then has.
     */
    @Override
    public float fitCameraToPoints(int marginLeft, int marginTop, int marginRight, int marginBottom, List<LatLngWrapper> points) {
        drawRoutePoints(marginLeft, marginTop, marginRight, marginBottom, points);
        // Gives 0 when the SDK has no camera position.
        return aMap.getCameraPosition() != null ? aMap.getCameraPosition().zoom : 0;
    }

    @Override
    public void zoomToFit(int marginLeft, int marginTop, int marginRight, int marginBottom, List<LatLngWrapper> points) {
        if (points != null && !points.isEmpty()) {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for(LatLngWrapper point : points) {
                builder.include(new LatLng(point.latitude, point.longitude));
            }
            // The SDK's rect padding order is left, right, top, bottom, so the top and right
            // margins swap places here.
            aMap.animateCamera(CameraUpdateFactory.newLatLngBoundsRect(builder.build(), marginLeft, marginRight, marginTop, marginBottom));
        }
    }

    /**
     * Uses the same bounds and padding order as zoomToFit, but jumps the camera at once
     * instead of animating.
     */
    @Override
    public void drawRoutePoints(int marginLeft, int marginTop, int marginRight, int marginBottom, List<LatLngWrapper> points) {
        if (points != null && !points.isEmpty()) {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for(LatLngWrapper point : points) {
                builder.include(new LatLng(point.latitude, point.longitude));
            }
            aMap.moveCamera(CameraUpdateFactory.newLatLngBoundsRect(builder.build(), marginLeft, marginRight, marginTop, marginBottom));
        }
    }

    @Override
    public LatLngWrapper getCenter() {
        if (centerLatLng == null) {
            return null;
        } else {
            return new LatLngWrapper(centerLatLng.latitude, centerLatLng.longitude);
        }
    }

    @Override
    public void setCenter(LatLngWrapper center) {
        centerLatLng = new LatLng(center.latitude, center.longitude);
        latLonPoint = new LatLonPoint(center.latitude, center.longitude);
    }

    @Override
    public void moveCameraTo(LatLngWrapper latLng) {

    }

    @Override
    public void addPointAt(LatLngWrapper center) {
        centerLatLng = new LatLng(center.latitude, center.longitude);
    }

    @Override
    public void setMyLocationEnabled(boolean myLocationEnabled) {

    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {

    }

    @Override
    public View getInfoWindow(Marker marker) {
        return callback != null ? callback.updateMarkerInfo(new MarkerWrapper(marker)) : null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    @Override
    public void onMapLoaded() {
        if(callback != null) {
            callback.onMapLoaded();
        }
    }

    @Override
    public void onDoubleTap(float x, float y) {

    }

    @Override
    public void onSingleTap(float x, float y) {

    }

    @Override
    public void onFling(float velocityX, float velocityY) {

    }

    @Override
    public void onScroll(float distanceX, float distanceY) {
        if(callback != null) {
            callback.onMapStatusChange();
        }
    }

    @Override
    public void onLongPress(float x, float y) {

    }

    @Override
    public void onDown(float x, float y) {

    }

    @Override
    public void onUp(float x, float y) {

    }

    @Override
    public void onMapStable() {

    }

    @Override
    public void onTouch(MotionEvent motionEvent) {
        if(callback != null) {
            callback.onMapTouchEvent(motionEvent);
        }
    }

    @Override
    public void onMapClick(LatLng latLng) {
        if(callback != null) {
            callback.onMapClick();
        }
    }

    @Override
    public LatLngWrapper screenToLatLng(int x, int y) {
        LatLngWrapper latLngWrapper = null;
        if(aMap != null) {
            Projection projection = aMap.getProjection();
            if(projection != null) {
                LatLng p = projection.fromScreenLocation(new Point(x, y));
                if(p != null) {
                    latLngWrapper = new LatLngWrapper(p.latitude, p.longitude);
                }
            }
        }

        return latLngWrapper;
    }
}
