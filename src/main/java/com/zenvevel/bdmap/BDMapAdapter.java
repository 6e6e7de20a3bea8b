/*
 * Implements the app's IMap interface on top of a Baidu MapView, translating the wrapper types
 * into Baidu ones. The constructor takes the BaiduMap from the view and keeps the map flat and
 * north-up by turning off rotation, overlooking and the compass, and it hides the scale and zoom
 * controls. Marker requests all go through createMarker, which turns a MarkerOptionWrapper into
 * Baidu MarkerOptions, adds the overlay and wraps the result in a MarkerWrapper. The registered
 * OnMapOperatorCallback receives the map-loaded event and supplies info views for markers.
 */
package com.zenvevel.bdmap;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.View;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.zenvevel.bdmap.model.MarkerWrapper;
import com.zenvevel.map.common.IMap;
import com.zenvevel.map.model.CommonPosition;
import com.zenvevel.map.model.ICircle;
import com.zenvevel.map.model.IMarker;
import com.zenvevel.map.model.IPolygon;
import com.zenvevel.map.model.LatLngWrapper;
import com.zenvevel.map.model.MarkerOptionWrapper;

import java.util.ArrayList;
import java.util.List;

public class BDMapAdapter implements IMap {

    private MapView mapView;

    private com.baidu.mapapi.map.BaiduMap baiduMap;

    /**
     * Null until setMapOperatorCallback is called; a map-loaded event that fires earlier is
     * dropped and not replayed.
     */
    private OnMapOperatorCallback operatorCallback;

    /**
     * Only stored and returned: setCenter and addPointAt write it without moving the map camera.
     */
    private LatLngWrapper mapCenter;

    /**
     * The single marker that addOrUpdateMarker manages; markers from addMarker or addMarkers are
     * not tracked here.
     */
    private MarkerWrapper currentMarker;

    @Override
    public IMarker addMarker(MarkerOptionWrapper wrapper) {
        // Returns null when the options have no position or the map returns no marker for the
        // overlay.
        return createMarker(wrapper);
    }

    public BDMapAdapter(MapView mapView) {
        this.mapView = mapView;
        baiduMap = mapView.getMap();
        setupMap();
    }

    private void setupMap() {
        // The callback field is read when the event fires, not when the listener is registered, so
        // a callback set after construction still receives it.
        baiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                if (operatorCallback != null) {
                    operatorCallback.onMapLoaded();
                }
            }
        });
        baiduMap.getUiSettings().setRotateGesturesEnabled(false);
        baiduMap.getUiSettings().setCompassEnabled(false);
        baiduMap.setCompassEnable(false);
        mapView.showScaleControl(false);
        mapView.showZoomControls(false);
        baiduMap.getUiSettings().setOverlookingGesturesEnabled(false);

    }

    @Override
    public void setMapOperatorCallback(OnMapOperatorCallback callback) {
        this.operatorCallback = callback;
    }

    public View getMarkerInfoView(Marker marker) {
        // Builds a new MarkerWrapper around the Baidu marker on every call, and returns null when
        // no callback is set.
        return operatorCallback != null ? operatorCallback.updateMarkerInfo(new MarkerWrapper(this, marker)) : null;
    }

    @Override
    public IMarker addOrUpdateMarker(MarkerOptionWrapper wrapper) {


        // Removes the previous marker before adding its replacement, so at most one marker is held
        // here; if createMarker returns null, the field becomes null.
        if (currentMarker != null) {
            currentMarker.remove();
        }
        currentMarker = createMarker(wrapper);
        return currentMarker;

    }

    public MarkerWrapper createMarker(MarkerOptionWrapper wrapper) {
        com.baidu.mapapi.map.MarkerOptions markerOptions = new MarkerOptions();
        // The title is set before the position check, but the options are discarded when the
        // position is missing.
        markerOptions.title(wrapper.getTitle());

        LatLngWrapper latLngWrapper = wrapper.getPosition();
        MarkerWrapper markerWrapper = null;
        // Without a position no overlay is created and the method returns null, so callers must
        // cope with a null result.
        if (latLngWrapper != null) {
            markerOptions.position(new LatLng(latLngWrapper.latitude, latLngWrapper.longitude));


        } else
            return null;
        //icon
        Bitmap iconBitmap = wrapper.getIcon();
        if (iconBitmap != null) {
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(iconBitmap));
        }

        ArrayList<Bitmap> icons = wrapper.getIcons();
        // Null or recycled bitmaps are skipped; a list holding only such entries still passes an
        // empty descriptor list to icons.
        if (icons != null) {
            ArrayList<BitmapDescriptor> descriptors = new ArrayList<>();
            for (Bitmap icon : icons) {
                if (icon == null || icon.isRecycled()) continue;
                BitmapDescriptor descriptor = BitmapDescriptorFactory.fromBitmap(icon);
                if (descriptor != null) {
                    descriptors.add(descriptor);
                }
            }
            markerOptions.icons(descriptors);
        }

        markerOptions.period(wrapper.getPeriod());
        markerOptions.visible(wrapper.isVisible());
        markerOptions.draggable(wrapper.isDraggable());
        markerOptions.perspective(wrapper.isPerspective());
        // The float z-index is truncated toward zero, so 2.9 becomes 2 and -0.5 becomes 0.
        markerOptions.zIndex((int) wrapper.getZIndex());

        // The grow animation type is set for every marker built here.
        markerOptions.animateType(MarkerOptions.MarkerAnimateType.grow);
        markerOptions.anchor(wrapper.getAnchorX(), wrapper.getAnchorY());
        // addOverlay returns the general Overlay type; the cast relies on the options being
        // MarkerOptions.
        com.baidu.mapapi.map.Marker marker = (com.baidu.mapapi.map.Marker) baiduMap.addOverlay(markerOptions);

        if (marker != null)
            markerWrapper = new MarkerWrapper(this, marker);

        return markerWrapper;
    }

    @Override
    public List<IMarker> addMarkers(List<MarkerOptionWrapper> list) {
        List<IMarker> iMarkers = new ArrayList<IMarker>();
        // Markers that fail to build are dropped, so the result can be shorter than the input and
        // indexes need not line up; a null list throws NullPointerException.
        for (MarkerOptionWrapper markerOptionWrapper : list) {
            MarkerWrapper markerWrapper = createMarker(markerOptionWrapper);
            if (markerWrapper != null) {
                iMarkers.add(markerWrapper);
            }
        }
        return iMarkers;
    }

    @Override
    public LatLngWrapper getCenter() {
        return mapCenter;
    }

    @Override
    public void setCenter(LatLngWrapper latLngWrapper) {
        this.mapCenter = latLngWrapper;
    }

    @Override

    public void moveCameraTo(LatLngWrapper latLngWrapper) {

    }

    @Override
    public void addPointAt(LatLngWrapper latLngWrapper) {
        this.mapCenter = latLngWrapper;
    }

    @Override
    public void setMyLocationEnabled(boolean enabled) {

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
    public void animateZoom(float radius, boolean animate) {
        // The argument is used as a relative zoom step from the current level, so 1 zooms in one
        // level and -2 zooms out two; animateMapStatus always animates, and animate is not read.
        baiduMap.animateMapStatus(MapStatusUpdateFactory.zoomBy(radius));
    }

    @Override
    public void zoomToMarker(float zoom, IMarker marker, boolean animate) {
        // Requires a marker with a non-null position, which is read twice to build the target; the
        // camera then animates to it at the absolute zoom given.
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(new LatLng(marker.getPosition().latitude, marker.getPosition().longitude), zoom));
    }

    @Override
    public float getZoomLevel() {
        return 0;
    }

    @Override
    public void moveCamera(float zoom, double latitude, double longitude, boolean animate) {
        // Moves to the point and the absolute zoom in one animated update; animate is not read
        // here either.
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), zoom));
    }

    public com.baidu.mapapi.map.BaiduMap getBaiduMap() {
        return baiduMap;
    }

    public float calculateZoomToFit(int paddingLeft, int paddingTop, int paddingRight, int paddingBottom, List<LatLngWrapper> list) {
        // Returns 18 whatever the padding and points.
        return 18;
    }

    @Override
    public float fitCameraToPoints(int paddingLeft, int paddingTop, int paddingRight, int paddingBottom, List<LatLngWrapper> list) {
        // Calls zoomToFit first, then returns calculateZoomToFit's value, which is 18 for any
        // input.
        zoomToFit(paddingLeft, paddingTop, paddingRight, paddingBottom, list);
        return calculateZoomToFit(paddingLeft, paddingTop, paddingRight, paddingBottom, list);
    }

    @Override
    public void zoomToFit(int paddingLeft, int paddingTop, int paddingRight, int paddingBottom, List<LatLngWrapper> list) {

    }

    @Override
    public void drawRoutePoints(int paddingLeft, int paddingTop, int paddingRight, int paddingBottom, List<LatLngWrapper> list) {

    }

    @Override
    public void moveToPosition(CommonPosition commonPosition) {

    }

    @Override
    public void setCityCode(String cityCode) {

    }

    @Override
    public void setCustomIcon(Bitmap bitmap) {

    }

    @Override
    public void setLocationIcon(Bitmap bitmap) {

    }

    @Override
    public void clear() {
        // Clears the overlays on the Baidu map itself; currentMarker still refers to its old
        // MarkerWrapper afterwards.
        baiduMap.clear();
    }

    @Override
    public void addDualMarker(MarkerOptionWrapper markerA, MarkerOptionWrapper markerB, Bitmap bitmapA, Bitmap bitmapB) {

    }

    @Override
    public void recycle() {

    }

    @Override
    public void setMapMode(String mode) {

    }

    // The Baidu map keeps no marker tags, selection or traffic layer of its own: these do nothing
    // but add the marker.
    @Override
    public void removeMarkerByTag(String tag) {

    }

    @Override
    public void updateMarker(MarkerOptionWrapper wrapper) {
        // Adds a new marker from the wrapper and drops the returned MarkerWrapper; no existing
        // marker is looked up, changed or removed.
        createMarker(wrapper);
    }

    @Override
    public IMarker getSelectedMarker() {
        return null;
    }

    @Override
    public void setTrafficEnabled(boolean enabled) {

    }

    @Override
    public ICircle addCircle(LatLngWrapper latLngWrapper, int radius, int fillColor, int strokeColor, int strokeWidth) {
        return null;
    }

    @Override
    public IPolygon addPolygon(ArrayList<LatLngWrapper> arrayList, int fillColor, int strokeColor, int strokeWidth) {
        return null;
    }

    @Override
    public LatLngWrapper screenToLatLng(int x, int y) {
        LatLngWrapper latLngWrapper = null;
        // Returns null when the map or its projection is unavailable, or when the projection gives
        // no coordinate for the point.
        if (baiduMap != null && baiduMap.getProjection() != null) {
            // x and y are screen pixels, as fromScreenLocation expects.
            LatLng latLng = baiduMap.getProjection().fromScreenLocation(new Point(x, y));
            if (latLng != null)
                latLngWrapper = new LatLngWrapper(latLng.latitude, latLng.longitude);
        }
        return latLngWrapper;
    }
}
