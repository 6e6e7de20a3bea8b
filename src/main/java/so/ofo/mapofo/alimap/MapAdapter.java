/*
 * Carries out the app's map operations on top of AMap and its route search service, turning marker
 * taps into walking-route requests and paired markers into riding-route requests. A tapped marker
 * whose title is one of the three fixed titles or a registered custom title is removed from the
 * map, its position becomes searchPoint, and an asynchronous walk search runs from latLonPoint,
 * which follows the camera target while the route is not locked. Results come back through the
 * OnRouteSearchListener methods, which draw an overlay and report to callback. Camera-finish
 * events keep latLonPoint and pendingLatLng current and report movement and zoom to callback.
 */
package so.ofo.mapofo.alimap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RideStep;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.zenvevel.map.model.IMarker;
import com.zenvevel.map.model.LatLngWrapper;
import com.zenvevel.map.model.MarkerOptionWrapper;
import com.zenvevel.map.model.SearchRouteResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import so.ofo.mapofo.R;
import so.ofo.mapofo.alimap.model.MarkerWrapper;
import so.ofo.mapofo.tools.Utils;

public class MapAdapter extends MapBaseAdapter implements RouteSearch.OnRouteSearchListener {
    /**
     * Marker titles that make a tapped or updated marker start a walk route search;
     * customMarkerTitles adds more titles to this set.
     */
    public final static String NEARBY_CAR_TITLE = "nearbyCar";
    public final static String NEARBY_YELLOW_BEE_CAR_TITLE = "nearbyYellowBeeCar";
    public final static String COMMERCIAL_AD_TITLE = "commercialAd";
    /**
     * Overlay for the latest riding route; replaced by drawRideRoute and cleared by recycle.
     */
    private CustomRideRouteOverlay rideRouteOverlay;
    /**
     * Overlay for the latest walking route; replaced by drawWalkRoute and cleared by recycle.
     */
    private CustomWalkRouteOverlay walkRouteOverlay;

    /**
     * While true, finished camera moves neither update latLonPoint nor report onMapCameraChanged;
     * set by animateMarker and by setMyLocationEnabled.
     */
    private boolean routeLocked;
    /**
     * The names and icons for the ride route's two end markers are stored by addDualMarker and
     * applied in drawRideRoute.
     */
    private String startTitle;
    private Bitmap startBitmap;
    private String endTitle;
    private Bitmap endBitmap;
    /**
     * Extra titles that behave like the three fixed ones; filled by removeMarkerByTag, which adds
     * no duplicates.
     */
    private ArrayList<String> customMarkerTitles = new ArrayList<>(); //公共Marker
    /**
     * Passed to the walk overlay, and when false drawWalkRoute copies the tapped marker's title
     * and data onto the route's start marker; set by setTrafficEnabled.
     */
    private boolean keepRouteWindow = true; //路径模式和自由地图,控制显示模式
    /**
     * Created in onMapInit with this adapter as its listener, so every search result arrives in
     * the on...RouteSearched methods below.
     */
    private RouteSearch routeSearch;
    /**
     * Icons for the walk overlay, set by setCustomIcon and setLocationIcon.
     */
    private Bitmap walkStartIcon;
    private Bitmap walkEndIcon;
    private FakeWalkRouteResult fakeWalkResult;
    private FakeRideRouteResult fakeRideResult;
    /**
     * The single marker placed by addOrUpdateMarker or setCityCode; each of them removes the
     * previous one first.
     */
    private Marker currentMarker;
    /**
     * The last marker that animateMarker took off the map; it is re-added on the next tap and
     * lends its title and data to the walk route's start marker.
     */
    private Marker previousMarker;
    private Marker hintMarker;
    /**
     * Camera state from the last finished move, used by onCameraChange to hold the center still
     * while the zoom changes.
     */
    private CameraPosition lastCameraPosition;

    public MapAdapter(AMap map, Context context) {
        this.aMap = map;
        this.context = context;
        initMap();
    }

    @Override
    public void onMapInit() {
        // routeSearch exists only after this runs, so searchWalkRoute and searchRideRoute depend
        // on it having been called.
        routeSearch = new RouteSearch(context);
        routeSearch.setRouteSearchListener(this);
        aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                if (callback != null) {
                    // The callback hears of every tap, even when the network is down and no route
                    // is searched.
                    callback.onMarkerClick(new MarkerWrapper(marker));
                }

                if (!Utils.isNetworkAvailable(context)) {
                    Toast.makeText(context, "当前网络不可用，请检查...", Toast.LENGTH_LONG).show();
                } else {
                    String title = marker.getTitle();
                    if (!TextUtils.isEmpty(title) && (title.equals(NEARBY_CAR_TITLE) ||
                            title.equals(NEARBY_YELLOW_BEE_CAR_TITLE) ||
                            title.equals(COMMERCIAL_AD_TITLE) || customMarkerTitles.contains(title))) {
                        // Old route lines are cleared before the tapped marker is swapped out and
                        // the new search starts.
                        recycle();

                        animateMarker(marker);

                        searchWalkRoute();
                    }
                }
                // Returning true consumes the tap, so AMap skips its default marker handling
                // whether or not a search began.
                return true;
            }
        });
    }

    @Override
    public void updateMarker(MarkerOptionWrapper markerOption) {
        // Unlike addOrUpdateMarker, this keeps earlier markers and treats the new one as if it had
        // been tapped, but without a click callback.
        MarkerWrapper markerWrapper = createMarker(markerOption);

        final Marker marker = markerWrapper.getMarker();

        if (!Utils.isNetworkAvailable(context)) {
            Toast.makeText(context, "当前网络不可用，请检查...", Toast.LENGTH_LONG).show();
        } else {
            String title = marker.getTitle();
            if (!TextUtils.isEmpty(title) && (title.equals(NEARBY_CAR_TITLE) ||
                    title.equals(NEARBY_YELLOW_BEE_CAR_TITLE) ||
                    title.equals(COMMERCIAL_AD_TITLE) || customMarkerTitles.contains(title))) {

                recycle();

                animateMarker(marker);

                searchWalkRoute();
            }
        }
    }

    @Override
    public IMarker addOrUpdateMarker(MarkerOptionWrapper markerOption) {
        // Replacing rather than adding keeps at most one currentMarker on the map.
        if (currentMarker != null) {
            currentMarker.remove();
        }
        MarkerWrapper markerWrapper = createMarker(markerOption);
        currentMarker = markerWrapper.getMarker();
        return markerWrapper;
    }

    @Override
    public void moveCameraTo(LatLngWrapper latLng) {
        if (latLng != null) {
            // Only records the point; onCameraChangeFinish later measures how far the camera came
            // to rest from it.
            pendingLatLng = new LatLng(latLng.latitude, latLng.longitude);
        }
    }

    @Override
    public void removeMarkerByTag(String tag) {
        // Registers the tag as an extra title that starts a route search on tap; a tag already in
        // the list is ignored.
        if (customMarkerTitles != null && !customMarkerTitles.contains(tag)) {
            customMarkerTitles.add(tag);
        }
    }

    @Override
    public void setTrafficEnabled(boolean isTrafficEnable) {
        // Only stores the flag as keepRouteWindow, which drawWalkRoute reads later.
        keepRouteWindow = isTrafficEnable;
    }

    @Override
    public void setMyLocationEnabled(boolean isOpenLocationLayer) {
        // Only stores the flag as routeLocked, which stops camera moves from changing the walk
        // route's start point.
        routeLocked = isOpenLocationLayer;
    }

    @Override
    public void setCityCode(String string) {
        // Places a marker at centerLatLng in place of currentMarker; a non-null string becomes its
        // title, with the info window shown and clicks turned off so the marker does not react to
        // taps.
        MarkerOptions options = new MarkerOptions();
        options.position(centerLatLng);
        options.icon(BitmapDescriptorFactory.fromBitmap(loadBitmap(R.drawable.map_marker)));

        if (currentMarker != null) {
            currentMarker.remove();
        }

        if (string != null) { //设置长显信息
            options.title(string);
            currentMarker = aMap.addMarker(options);
            currentMarker.showInfoWindow();
            currentMarker.setClickable(false);
        } else {
            currentMarker = aMap.addMarker(options);
        }
    }

    public void searchWalkRoute() {
        // Needs both a start (latLonPoint, from the camera) and a target (searchPoint, from the
        // last animated marker); if either is missing nothing happens. dismissMarker fires as soon
        // as the request is sent, before any result.
        if (latLonPoint != null && searchPoint != null) {
            RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(latLonPoint, searchPoint);
            RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(fromAndTo, 0);
            routeSearch.calculateWalkRouteAsyn(query);
            if (callback != null) {
                callback.dismissMarker();
            }
        }
    }


    private void searchRideRoute(LatLonPoint startPoint, LatLonPoint targetPoint) {
        // Both points come from addDualMarker; the result arrives later in onRideRouteSearched.
        if (startPoint != null && targetPoint != null) {
            RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(startPoint, targetPoint);
            RouteSearch.RideRouteQuery query = new RouteSearch.RideRouteQuery(fromAndTo, 0);
            routeSearch.calculateRideRouteAsyn(query);
            if (callback != null) {
                callback.dismissMarker();
            }
        }
    }

    //清除骑行和步行路线
    @Override
    public void recycle() {
        if (rideRouteOverlay != null) {
            rideRouteOverlay.clear();
        }

        if (walkRouteOverlay != null) {
            walkRouteOverlay.clear();
        }
    }

    @Override
    public IMarker getMyLocationMarker() {
        IMarker marker = null;
        // Null until a ride route has been drawn; otherwise the ride overlay's end marker.
        if (rideRouteOverlay != null) {
            marker = rideRouteOverlay.getEndMarker();
        }

        return marker;
    }

    @Override
    public IMarker getSelectedMarker() {
        IMarker marker = null;
        // Null until a walk route has been drawn; otherwise the walk overlay's end marker.
        if (walkRouteOverlay != null) {
            marker = walkRouteOverlay.getEndMarker();
        }
        return marker;
    }

    @Override
    public IMarker getCenterMarker() {
        IMarker marker = null;
        // Null until a ride route has been drawn; otherwise the ride overlay's start marker.
        if (rideRouteOverlay != null) {
            marker = rideRouteOverlay.getStartMarker();
        }
        return marker;
    }

    @Override
    public float getZoomLevel() {
        // Returns AMap's scale per pixel rather than a camera zoom value, or 0 when aMap is null.
        return aMap != null ? aMap.getScalePerPixel() : 0;
    }

    private void animateMarker(Marker targetMarker) {
        // Locks the route start, puts the previously removed marker back, then removes the tapped
        // marker and makes its position the walk target.
        routeLocked = true;
        Marker animMarker = targetMarker;

        // Skipped on the first tap, when there is no earlier marker or target yet; later taps
        // rebuild the earlier marker from its options, title and data.
        if (previousMarker != null && searchPoint != null) {
            Marker tempMarker = aMap.addMarker(previousMarker.getOptions());
            tempMarker.setTitle(previousMarker.getOptions().getTitle());
            // Anchored at its middle, so the restored marker is centered on its position.
            tempMarker.setAnchor(0.5f, 0.5f);
            tempMarker.setObject(previousMarker.getObject());
        }

        previousMarker = animMarker;
        // The removed marker stays referenced in previousMarker because its options, title and
        // data are read on the next tap and in drawWalkRoute.
        animMarker.remove();
        searchPoint = new LatLonPoint(animMarker.getPosition().latitude, animMarker.getPosition().longitude);
    }

    @Override
    public void onBusRouteSearched(BusRouteResult result, int errorCode) {

    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int errorCode) {

    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult result, int errorCode) {
        // Besides AMap's success code, at least one path must be present.
        if (errorCode == AMapException.CODE_AMAP_SUCCESS && hasWalkPaths(result)) {
            if (callback != null) {
                // dismissMarker is called a second time here, once a usable result has arrived.
                callback.dismissMarker();
            }
            drawWalkRoute(result);
        } else {
            // Unlike the ride case, a failed walk search only shows a toast and does not notify
            // callback.
            Toast.makeText(context, "路线规划失败", Toast.LENGTH_SHORT).show();
        }
    }

    private boolean hasWalkPaths(WalkRouteResult result) {
        return result != null && result.getPaths() != null && result.getPaths().size() > 0;
    }

    private boolean hasRidePaths(RideRouteResult result) {
        return result != null && result.getPaths() != null && result.getPaths().size() > 0;
    }

    private void drawWalkRoute(WalkRouteResult walkRouteResult) {
        recycle();
        // The raw result is wrapped in FakeWalkRouteResult, whose path, endpoints, duration and
        // distance feed the overlay and its two-line time and distance label.
        fakeWalkResult = new FakeWalkRouteResult(walkRouteResult);
        walkRouteOverlay = new CustomWalkRouteOverlay(context, this, aMap, fakeWalkResult.getPath(),
                fakeWalkResult.getStartPos(), fakeWalkResult.getTargetPos(), "时间:" + Utils
                .formatDuration((int) fakeWalkResult.getDuration()) + "\n" + "距离:" + Utils
                .formatDistance((int) fakeWalkResult.getDistance()), keepRouteWindow);
        walkRouteOverlay.setStartIcon(walkStartIcon);
        walkRouteOverlay.setEndIcon(walkEndIcon);
        walkRouteOverlay.setMarkersVisible(false);
        walkRouteOverlay.recycleBitmaps();
        walkRouteOverlay.zoomToFit();
        if (callback != null) {
            IMarker startMarker = walkRouteOverlay.getStartMarker();
            // When keepRouteWindow is false, the start marker takes the previous marker's title,
            // or keeps its own when there was none, and gets a map whose "data" key holds the
            // previous marker's object.
            if (!keepRouteWindow && startMarker != null) {
                if (previousMarker == null) {
                    startMarker.setTitle(startMarker.getTitle());
                } else {
                    startMarker.setTitle(previousMarker.getTitle());
                }

                HashMap<String, Object> extraInfo = new HashMap<>();
                extraInfo.put("data", previousMarker.getObject());
                startMarker.setObject(extraInfo);
            }
            // Called whenever a callback exists, even when the overlay has no start marker.
            callback.onRouteWallSuccess(startMarker);
        }
    }

    private void drawRideRoute(RideRouteResult rideRouteResult) {
        recycle();
        fakeRideResult = new FakeRideRouteResult(rideRouteResult);
        rideRouteOverlay = new CustomRideRouteOverlay(context, this, aMap, fakeRideResult.getPath(),
                fakeRideResult.getStartPos(), fakeRideResult.getTargetPos(), "时间:" + Utils.formatDuration((int) fakeRideResult
                .getDuration()) + "\n" + "距离:" + Utils.formatDistance((int) fakeRideResult.getDistance()));
        // Titles and icons saved by addDualMarker are applied here, after the async search
        // returns.
        rideRouteOverlay.setStartName(startTitle);
        rideRouteOverlay.setEndName(endTitle);
        rideRouteOverlay.setStartIcon(startBitmap);
        rideRouteOverlay.setEndIcon(endBitmap);
        rideRouteOverlay.setMarkersVisible(false);
        rideRouteOverlay.clear();
        rideRouteOverlay.recycleBitmaps();
        rideRouteOverlay.zoomToFit();
        if (callback != null) {
            List<RideStep> steps = fakeRideResult.getPath().getSteps();
            // Reports the action of the last step; with 4 steps this reads steps.get(3).
            RideStep rideStep = steps.get(steps.size() - 1);
            String action = rideStep.getAction();
            // Duration goes through as is, while distance is cast to int.
            callback.onRouteSuccess(new SearchRouteResult(fakeRideResult.getDuration(), action, (int) fakeRideResult
                    .getDistance()));
        }
    }

    @Override
    public void onRideRouteSearched(RideRouteResult rideRouteResult, int errorCode) {
        if (errorCode == AMapException.CODE_AMAP_SUCCESS && hasRidePaths(rideRouteResult)) {
            if (callback != null) {
                callback.dismissMarker();
            }
            drawRideRoute(rideRouteResult);
        } else {
            //路径规划失败时向上层回调null
            if (callback != null) {
                callback.onRouteSuccess(null);
            }
            Toast.makeText(context, "路线规划失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void setCustomIcon(Bitmap bitmap) {
        walkStartIcon = bitmap;
    }

    @Override
    public void setLocationIcon(Bitmap bitmap) {
        walkEndIcon = bitmap;
    }

    @Override
    public void addDualMarker(MarkerOptionWrapper startMaker, MarkerOptionWrapper endMarker, Bitmap startIcon,
                              Bitmap endIcon) {
        // Only the positions of the two options go into the search; their titles and the icons are
        // kept for drawRideRoute.
        LatLonPoint start = new LatLonPoint(startMaker.getPosition().latitude, startMaker.getPosition().longitude);
        LatLonPoint target = new LatLonPoint(endMarker.getPosition().latitude, endMarker.getPosition().longitude);
        startBitmap = startIcon;
        endBitmap = endIcon;
        startTitle = startMaker.getTitle();
        endTitle = endMarker.getTitle();
        searchRideRoute(start, target);
    }

    public Bitmap loadBitmap(int address) {
        // The resource must be a BitmapDrawable, otherwise the cast throws.
        return ((BitmapDrawable) context.getResources()
                .getDrawable(address)).getBitmap();
    }

    //处理地图移动请求

    /**
     * 当地图移动停止后
     */
    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        lastCameraPosition = cameraPosition;
        float moveDistance = 0;
        if (pendingLatLng != null) {
            // Example: if moveCameraTo set pendingLatLng and the camera stops 120 m away,
            // moveDistance is 120; without a pending point it stays 0.
            moveDistance = AMapUtils.calculateLineDistance(pendingLatLng, cameraPosition.target);
        }
        // From now on the next move is measured from this target.
        pendingLatLng = cameraPosition.target;
        if (!routeLocked) {
            latLonPoint = new LatLonPoint(cameraPosition.target.latitude, cameraPosition.target.longitude);
        }

        // cameraIdle is inherited from the base class; the move is reported only when it is set
        // and the route is not locked.
        if (cameraIdle && !routeLocked && callback != null) {
            callback.onMapCameraChanged(new LatLngWrapper(cameraPosition.target.latitude, cameraPosition.target
                    .longitude), moveDistance);
        }

        if (callback != null) {
            // Zoom is reported after every finished move, locked or not.
            callback.onZoomChange(cameraPosition.zoom);
        }
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        super.onCameraChange(cameraPosition);
        //缩放变化时把地图中心保持在上次停止的位置
        if (lastCameraPosition != null && cameraIdle && cameraPosition.zoom != lastCameraPosition.zoom) {
            aMap.moveCamera(CameraUpdateFactory.changeLatLng(lastCameraPosition.target));
        }
    }

    @Override
    public void setMapMode(String title) {
        super.setMapMode(title);
        //移除屏幕上标题相同的Marker
        if (title != null) {
            // Only markers currently on screen are checked; a null title removes nothing.
            List<Marker> screenMarkers = aMap.getMapScreenMarkers();
            for (Marker marker : screenMarkers) {
                if (marker != null && title.equals(marker.getTitle())) {
                    marker.remove();
                }
            }
        }
    }
}
