/*
 * Declares the map operations the app uses, in terms of wrapper model types: camera moves and
 * zoom, markers, circles, polygons, routes, fitting the camera to a list of points, converting
 * screen points to coordinates, and the display of location and traffic. Map events flow back to
 * the owner through OnMapOperatorCallback, which is registered with setMapOperatorCallback.
 * recycle ends use of the map.
 */
package com.zenvevel.map.common;

import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;

import com.zenvevel.map.model.CommonPosition;
import com.zenvevel.map.model.ICircle;
import com.zenvevel.map.model.IMarker;
import com.zenvevel.map.model.IPolygon;
import com.zenvevel.map.model.LatLngWrapper;
import com.zenvevel.map.model.MarkerOptionWrapper;
import com.zenvevel.map.model.SearchRouteResult;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc mapview包装顶
 */
public interface IMap {

    void setMyLocationEnabled(boolean enabled);

    void setMapMode(String type);

    void setMapOperatorCallback(OnMapOperatorCallback callback);

    void zoomToMarker(float f, IMarker iMarker, boolean b);

    void animateZoom(float zoom, boolean b);

    void moveToPosition(CommonPosition result);

    void moveCamera(float zoom, double latitude, double longitude, boolean animate);

    void setCenter(LatLngWrapper latLng);

    IMarker addMarker(MarkerOptionWrapper markerOptions);

    List<IMarker> addMarkers(List<MarkerOptionWrapper> markerOptions);

    void clear();

    ICircle addCircle(LatLngWrapper latLng, int strokeWidth, int strokeColor, int fillColor, int radius);

    void addPointAt(LatLngWrapper latLng);

    /**
     * Markers are removed by a string tag, not by IMarker reference.
     */
    void removeMarkerByTag(String parkId);

    void moveCameraTo(LatLngWrapper latLng);

    float getZoomLevel();

    void drawRoutePoints(int width, int height, int topPadding, int bottomPadding, List<LatLngWrapper> points);

    // 绘制地图且返回合适的zoomlevel
    float fitCameraToPoints(int width, int height, int edgePadding, int topPadding, List<LatLngWrapper> points);

    /**
     * Takes the same parameters as fitCameraToPoints and likewise returns a float zoom level.
     */
    float calculateZoomToFit(int width, int height, int edgePadding, int topPadding, List<LatLngWrapper> points);

    void zoomToFit(int width, int height, int edgePadding, int topPadding, List<LatLngWrapper> points);

    LatLngWrapper screenToLatLng(int x, int y);

    // 设置定位的样式
    void setLocationIcon(Bitmap icon);

    void setCustomIcon(Bitmap icon);

    /**
     * Returns an IMarker, unlike updateMarker, which takes the same options and returns nothing.
     */
    IMarker addOrUpdateMarker(MarkerOptionWrapper options);

    void updateMarker(MarkerOptionWrapper options);

    LatLngWrapper getCenter();

    IMarker getCenterMarker();

    IMarker getMyLocationMarker();

    IMarker getSelectedMarker();

    void setTrafficEnabled(boolean enabled);

    void setCityCode(String cityCode);

    void addDualMarker(MarkerOptionWrapper start, MarkerOptionWrapper desc, Bitmap endIcon, Bitmap startIcon);

    IPolygon addPolygon(ArrayList<LatLngWrapper> bounds, int strokeWidth, int strokeColor, int fillColor);

    void recycle();

    /**
     * Events from the map to its owner; updateMarkerInfo is the only method here that returns a
     * value, a View built for the given marker.
     */
    interface OnMapOperatorCallback {
        void onMapLoaded();

        void onMapClick();

        void onInfoWindowClickListener(IMarker marker);

        View updateMarkerInfo(IMarker marker);

        void onZoomChange(float zoom);

        void onMapCameraChanged(LatLngWrapper latLng, float zoom);

        void onMarkerClick(IMarker marker);

        void onMapTouchEvent(MotionEvent event);

        void onMapStatusChange();

        void dismissMarker();

        void clearAnimation();

        // 路线成功通知
        void onRouteSuccess(SearchRouteResult result);

        void onRouteWallSuccess(IMarker parkInfoMarker);

        void setCanRouteType(String canRouteType);
    }
}
