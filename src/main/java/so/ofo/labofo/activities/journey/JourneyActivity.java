/*
 * Runs the main ride screen: an AMap map showing the user's position, nearby cars and gift
 * markers, plus one panel fragment per order stage shown in R.id.centered. The order stage lives
 * in state and store. switchState maps a JourneyState to its fragment class, starts or stops
 * LocationTrackingService and swaps the panel, while checkUnfinishedOrder and the handler-driven
 * refreshRunnable poll the server and route each reply through handleUnfinishedResponse and
 * handleUnfinishedInfo to the matching stage. Fragments reach the activity only through
 * JourneyFragment's wrappers, which report rather than throw when detached. Position updates from
 * LocationWatcher feed the map's location source, the camera and the walking-route search started
 * by tapping a car marker; the CameraManager is opened in onResume once camera permission is held
 * and closed in onStop.
 */
package so.ofo.labofo.activities.journey;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.CheckBox;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.AMapGestureListener;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.animation.Animation;
import com.amap.api.maps.model.animation.ScaleAnimation;
import com.amap.api.maps.overlay.WalkRouteOverlay;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.parceler.Parcels;

import so.ofo.labofo.ActivityCallback;
import so.ofo.labofo.BaseActivity;
import so.ofo.labofo.OfoApp;
import so.ofo.labofo.R;
import so.ofo.labofo.activities.IdentificationActivity;
import so.ofo.labofo.activities.NewUserGuideActivity;
import so.ofo.labofo.activities.TreasureActivity;
import so.ofo.labofo.adt.Gift;
import so.ofo.labofo.adt.GiftCampaign;
import so.ofo.labofo.adt.NearbyCar;
import so.ofo.labofo.adt.UnfinishedInfoV2;
import so.ofo.labofo.api.ApiCallbacks;
import so.ofo.labofo.api.Request;
import so.ofo.labofo.api.ApiRequester;
import so.ofo.labofo.api.Response;
import so.ofo.labofo.api.WrappedResponse;
import so.ofo.labofo.neogeo.LocationTracker;
import so.ofo.labofo.neogeo.LocationWatcher;
import so.ofo.labofo.service.LocationTrackingService;
import com.zenvevel.scan.camera.CameraManager;
import com.zenvevel.pandora.common.Callback;
import com.zenvevel.pandora.utils.NonFatalException;
import so.ofo.labofo.fragments.BaseFragment;
import so.ofo.labofo.utils.common.Apis;
import so.ofo.labofo.utils.common.LabeledWalkRouteOverlay;
import so.ofo.mapofo.geo.GeoLocation;
import so.ofo.mapofo.tools.Utils;
import so.ofo.labofo.utils.model.GuidePrefs;
import so.ofo.labofo.utils.model.ImageResources;
import so.ofo.labofo.utils.model.JourneyStore;
import so.ofo.labofo.utils.model.Preferences;
import com.zenvevel.pandora.utils.android.PermissionUtil;
import com.zenvevel.pandora.analytics.Analytics;
import so.ofo.labofo.utils.common.DisplayUtils;

/**
 * Registers itself in onCreate as the map's info-window adapter, camera listener and gesture
 * listener, and as the route-search listener; most of those callbacks are empty, and only the ones
 * with bodies below do any work.
 */
public class JourneyActivity extends BaseActivity implements AMap.InfoWindowAdapter, AMap.OnCameraChangeListener, AMapGestureListener,
                                                                RouteSearch.OnRouteSearchListener{
    /**
     * Thrown by getJourneyActivity when the fragment has no host; the wrappers below catch it so
     * that their callers get a fallback value instead.
     */
    public static class NoActivityException extends Exception {
    }

    /**
     * Base of every stage panel. Its protected methods forward to the activity's private members;
     * each one catches NoActivityException, so a call made while detached does nothing or returns
     * a fallback: true for isNewUserGuideShown, false for the permission checks, null for
     * switchState.
     */
    public abstract static class JourneyFragment extends BaseFragment {
        /**
         * Casts the host to JourneyActivity, so every JourneyFragment must be attached to one; a
         * null host, before attach or after detach, becomes NoActivityException.
         */
        protected JourneyActivity getJourneyActivity() throws NoActivityException {
            final Activity activity = getActivity();
            if (activity == null) {
                throw new NoActivityException();
            }
            return (JourneyActivity) activity;
        }

        protected void refreshMapOverlays() {
            try {
                getJourneyActivity().refreshMapOverlays();
            } catch (NoActivityException e) {
                NonFatalException.report(e);
            }
        }

        /**
         * A detached call here and in moveCameraToLocation is only printed, while the other
         * wrappers report it through NonFatalException.
         */
        protected void refreshLocationMarker() {
            try {
                getJourneyActivity().refreshLocationMarker();
            } catch (NoActivityException e) {
                e.printStackTrace();
            }
        }

        protected void moveCameraToLocation() {
            try {
                getJourneyActivity().moveCameraToLocation();
            } catch (NoActivityException e) {
                e.printStackTrace();
            }

        }

        protected boolean isNewUserGuideShown() {
            try {
                return getJourneyActivity().newUserGuideShown;
            } catch (NoActivityException e) {
                NonFatalException.report(e);
                return true;
            }
        }

        protected void checkUnfinishedOrder() {
            try {
                getJourneyActivity().checkUnfinishedOrder();
            } catch (NoActivityException e) {
                NonFatalException.report(e);
            }
        }

        protected void resetState() {
            try {
                getJourneyActivity().resetState();
            } catch (NoActivityException e) {
                NonFatalException.report(e);
            }
        }

        /**
         * The only accessor that lets NoActivityException through, so callers must handle the
         * detached case themselves, as the state panels below do.
         */
        protected JourneyStore getStore() throws NoActivityException {
            return getJourneyActivity().store;
        }
        protected void setStore(final JourneyStore store) {
            try {
                getJourneyActivity().store = store;
            } catch (NoActivityException e) {
                NonFatalException.report(e);
            }
        }
        /**
         * Returns the newly created panel, or null when detached or when the activity could not
         * build it.
         */
        protected JourneyFragment switchState(final JourneyState state, Bundle args) {
            try {
                return getJourneyActivity().switchState(state, args);
            } catch (NoActivityException e) {
                NonFatalException.report(e);
                return null;
            }
        }

        /**
         * Closes the activity's CameraManager; onResume opens it again when camera permission is
         * held.
         */
        protected void stopLocationTracking() {
            try {
                getJourneyActivity().locationHelper.close();
            } catch (NoActivityException e) {
                NonFatalException.report(e);
            }
        }

        /**
         * Goes through onTrackingToggled, which flips the torch or first asks for camera
         * permission.
         */
        protected void toggleTracking(final CheckBox checkBox) {
            try {
                getJourneyActivity().onTrackingToggled(checkBox);
            } catch (NoActivityException e) {
                NonFatalException.report(e);
            }
        }

        protected boolean isPermissionPending() {
            try {
                return getJourneyActivity().permissionPending;
            } catch (NoActivityException e) {
                NonFatalException.report(e);
                return false;
            }
        }

        protected void setPermissionPending(final boolean permissionPending) {
            try {
                getJourneyActivity().permissionPending = permissionPending;
            } catch (NoActivityException e) {
                NonFatalException.report(e);
            }
        }

        /**
         * Sets only the flag onStop reads; it does not switch the torch itself.
         */
        protected void setTrackingEnabled(final boolean trackingEnabled) {
            try {
                getJourneyActivity().trackingEnabled = trackingEnabled;
            } catch (NoActivityException e) {
                NonFatalException.report(e);
            }
        }

        /**
         * The activity's check looks at camera permission on M and later and at whether the
         * CameraManager is open before that; a false result may already have started a permission
         * request or shown a dialog.
         */
        protected boolean hasLocationPermission() {
            try {
                return getJourneyActivity().hasLocationPermission();
            } catch (NoActivityException e) {
                NonFatalException.report(e);
                return false;
            }
        }

        /**
         * Runs one poll at once; later polls are scheduled by handleUnfinishedResponse.
         */
        protected void startRefreshLoop() {
            try {
                getJourneyActivity().startRefreshLoop();
            } catch (NoActivityException e) {
                NonFatalException.report(e);
            }
        }

        protected void stopRefreshLoop() {
            try {
                getJourneyActivity().stopRefreshLoop();
            } catch (NoActivityException e) {
                NonFatalException.report(e);
            }
        }

        @Override
        public void onCreate(final Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Turns on menu callbacks for the fragment so that onCreateOptionsMenu below runs.
            setHasOptionsMenu(true);
        }

        @Override
        public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
            // Clearing the shared menu removes the items already added to it, leaving no options
            // while a journey panel is shown.
            menu.clear();
        }
    }

    // 必须按照订单流程增加枚举值！
    public enum JourneyState {
        ABOUT_BEGIN, SELECTION, JUST_BEGUN, TOURING, BILL
    }

    /**
     * Each JourneyState must have an entry: switchState looks the class up and instantiates it
     * reflectively through its public no-argument constructor, and a missing entry gives a null
     * class that none of switchState's catch blocks handle.
     */
    private static final Map<JourneyState, Class<? extends JourneyFragment>> fragmentClasses = new HashMap<JourneyState, Class<? extends JourneyFragment>>(){{
        put(JourneyState.ABOUT_BEGIN, AboutBeginFragment.class);
        put(JourneyState.SELECTION, SelectionFragment.class);
        put(JourneyState.JUST_BEGUN, JustBegunFragment.class);
        put(JourneyState.TOURING, TouringFragment.class);
        put(JourneyState.BILL, BillFragment.class);
    }};

    /**
     * Camera is the only permission this activity requests; needsPermissionRequest and
     * requestCameraPermission both use this array.
     */
    private static final String[] cameraPermissions = new String[]{Manifest.permission.CAMERA};

    /**
     * The matching activity methods forward onCreate, onResume, onPause, onDestroy and
     * onSaveInstanceState to this MapView.
     */
    private com.amap.api.maps.MapView mapView;
    private RouteSearch routeSearch;

    private AMap aMap;
    /**
     * Target of the previous finished camera move; null until the first one, which makes that
     * first move measure as 0 meters.
     */
    private LatLng lastCameraTarget;

    /**
     * Opened in onResume once camera permission is held and closed in onStop; its torch is
     * switched through the two-argument setTrackingEnabled.
     */
    private CameraManager locationHelper;
    private PermissionUtil permissionHelper;

    /**
     * selectedCarMarker is the last tapped car marker, already removed from the map; its position
     * stays in nearbyCarPoint so the next tap can put a plain car marker back there.
     */
    private Marker selectedCarMarker;
    private Marker previousMarker;

    /**
     * Destination and start of the walking-route search; searchWalkRoute does nothing until both
     * are set. routeFromPoint is set by the first position update and, when spot1702 is positive,
     * by long camera moves.
     */
    private LatLonPoint nearbyCarPoint;
    private LatLonPoint routeFromPoint;

    /**
     * Last gift list from loadGifts; the marker click handler matches marker titles against it.
     */
    private Gift[] gifts;
    /**
     * Last car list from loadNearbyCars, drawn by showNearbyCars.
     */
    private NearbyCar[] nearbyCars;

    /**
     * Shared by checkUnfinishedOrder and refreshRunnable, which makes a fresh Call on it for each
     * poll.
     */
    private final ApiRequester<Request.Unfinished_v2, Response.Unfinished_v2, Apis.UnfinishedApi> unfinishedRequest =
            new ApiRequester<>(this, Apis.UnfinishedApi.class);
    private final ApiRequester<Request.Identification, Response.Identification, Apis.IdentificationApi> identificationRequest =
            new ApiRequester<>(this, Apis.IdentificationApi.class);

    /**
     * store holds the current order built from the server's unfinished-order info; it is null
     * outside an order and must be set before switching to JUST_BEGUN or TOURING, because
     * switchState reads its order id then. state is package-visible and names the panel now in
     * R.id.centered.
     */
    private JourneyStore store = null;
    JourneyState state = JourneyState.ABOUT_BEGIN;

    /**
     * Last panel created by switchState; showTouring refreshes it in place instead of replacing
     * it.
     */
    private JourneyFragment currentFragment;

    /**
     * Set when onCreate launches the new-user guide; fragments read it through
     * isNewUserGuideShown.
     */
    private boolean newUserGuideShown = false;
    /**
     * Latest position from LocationWatcher; null until the first update, and every map method that
     * needs a position returns early or falls back while it is null.
     */
    private LatLng currentLocation = null;
    /**
     * Walking route now drawn on the map; removed before each new route result is drawn.
     */
    private WalkRouteOverlay walkRouteOverlay;
    /**
     * Set by the map's LocationSource while it is active and null otherwise, so position updates
     * are not passed to the map then.
     */
    private LocationSource.OnLocationChangedListener locationListener;

    /**
     * Only read and written by fragments through their wrappers.
     */
    private boolean permissionPending = false;

    /**
     * When true, onStop turns the torch off and closes the CameraManager. Fragments set it through
     * JourneyFragment.setTrackingEnabled(boolean), which is separate from the activity's
     * two-argument setTrackingEnabled.
     */
    private boolean trackingEnabled = true;

    /**
     * Handler created with the activity; refreshRunnable is posted to it and removed from it.
     */
    public final Handler handler = new Handler();
    /**
     * searchWalkRoute only starts a query when its mode is 3, the value held here.
     */
    private final int routeMode = 3;
    /**
     * Set on a car-marker tap so the camera move made by the route's zoomToSpan does not count as
     * a user pan; cleared after each finished camera move and after loadNearbyCars sends its
     * request.
     */
    private boolean ignoreCameraChange = false;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            // Restores the order saved by onSaveInstanceState under the same key; state itself is
            // not saved, so it starts at ABOUT_BEGIN until a poll switches it.
            store = (JourneyStore) Parcels.unwrap(savedInstanceState.getParcelable("STORE_SAVED_INSTANCE_STATE"));
        }

        setContentView(R.layout.activity_journey);
        getTitleBar().setBackButtonVisible(false);
        getTitleBar().setLogo(R.drawable.actionbar_logo);

        locationHelper = new CameraManager(this);
        permissionHelper = new PermissionUtil(this);

        mapView = (MapView) findViewById(R.id.map);
        // The MapView needs the saved state for its own restore, and getMap is only called after
        // this.
        mapView.onCreate(savedInstanceState);

        aMap = mapView.getMap();

        // Sets the map type constant 4 and hides the scale, zoom and my-location controls, so the
        // camera moves only by gesture or by code here.
        aMap.setMapType(4);
        aMap.getUiSettings().setScaleControlsEnabled(false);
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.getUiSettings().setMyLocationButtonEnabled(false);

        // AMap supplies a listener on activate and withdraws it on deactivate. Fixes from
        // LocationWatcher reach the map only while it is set.
        aMap.setLocationSource(new LocationSource() {
            @Override
            public void activate(final OnLocationChangedListener onLocationChangedListener) {
                locationListener = onLocationChangedListener;
            }

            @Override
            public void deactivate() {
                locationListener = null;
            }
        });

        // getInfoWindow builds every marker's info window, including the one addLocationMarker
        // opens for its tip.
        aMap.setInfoWindowAdapter(this);
        aMap.setAMapGestureListener(this);

        // Results arrive in onWalkRouteSearched; searchWalkRoute is the only method that starts a
        // query.
        routeSearch = new RouteSearch(this);
        routeSearch.setRouteSearchListener(this);

        // Handles both marker kinds: gift markers, whose title is the gift id, and car markers
        // titled nearbyCar. Returning true consumes every click, so AMap neither centres on the
        // marker nor opens its info window.
        aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(final Marker marker) {

                // A gift match opens TreasureActivity with one GiftCampaign per text entry and the
                // gift's circle image; the loop keeps going after a match, so gifts sharing an id
                // would each open a screen.
                if (marker.getTitle() != null && gifts != null) {
                    for (final Gift gift : gifts) {
                        if (marker.getTitle().equals(String.valueOf(gift.gid))) {
                            final Intent intent = new Intent(JourneyActivity.this, TreasureActivity.class);
                            final ArrayList<Parcelable> giftCampaigns = new ArrayList<>();
                            for (int i = 0; i < gift.text.length; i++) {
                                GiftCampaign campaign = new GiftCampaign();
                                campaign.title = gift.text[i].title;
                                campaign.content = gift.text[i].content;
                                giftCampaigns.add(Parcels.wrap(campaign));
                            }
                            Bundle bundle = new Bundle();
                            bundle.putParcelableArrayList("gift", giftCampaigns);
                            bundle.putString("pic", gift.img.circle);
                            intent.putExtras(bundle);
                            JourneyActivity.this.startActivity(intent);
                            Analytics.logEvent(R.string._event_gift_view, "Normal");
                        }
                    }
                }

                if ("nearbyCar".equals(marker.getTitle())) {
                    // Stops the zoomToSpan in onWalkRouteSearched from looking like a user pan in
                    // onCameraChangeFinish. The next finished camera change clears this flag again.
                    ignoreCameraChange = true;
                    // The previous selection was removed from the map when it was tapped, so a
                    // plain car marker is put back at its stored point before the new one takes
                    // its place.
                    if (selectedCarMarker != null) {
                        final Marker oldMarker = aMap.addMarker(new MarkerOptions()
                                                    .position(new LatLng(nearbyCarPoint.getLatitude(),
                                                                         nearbyCarPoint.getLongitude()))
                                                    .icon(BitmapDescriptorFactory
                                                    .fromResource(R.drawable.nearby_car_point)));
                        oldMarker.setTitle("nearbyCar");
                    }

                    selectedCarMarker = marker;
                    marker.remove();
                    // The tapped marker's position becomes the route destination.
                    nearbyCarPoint = new LatLonPoint(marker.getPosition().latitude,
                                                     marker.getPosition().longitude);
                    // Starts the asynchronous walking search from routeFromPoint; nothing happens
                    // if no position update has arrived yet.
                    searchWalkRoute(routeMode, 0);

                }
                if (previousMarker != null) {
                    previousMarker.remove();
                }
                return true;
            }
        });

        // Asks the server for an open order at once, so an order the server reports switches the
        // panel as soon as the reply comes.
        checkUnfinishedOrder();

        /** use newest location to move camera */
        LocationWatcher.watch(new LocationTracker.Listener() {
            @Override
            public void onLocationChanged(final GeoLocation location) {
                final LatLng newLocation = new LatLng(location.getLatitude(), location.getLongitude());

                // Passing the position on lets AMap draw its own location dot while the location
                // source is active.
                if (locationListener != null) {
                    locationListener.onLocationChanged(location.getLocation());
                }

                // Only the first update moves the camera and sets the route start; later ones just
                // replace currentLocation, so the view stays where the user left it.
                if (currentLocation == null) {
                    currentLocation = newLocation;
                    routeFromPoint = new LatLonPoint(currentLocation.latitude, currentLocation.longitude);
                    moveCameraToLocation();
                } else currentLocation = newLocation;
            }
        }, this);

        // Only after a login is the identification API asked, with the current position, whether
        // to open IdentificationActivity; a positive jump value opens it with the returned info.
        if (getIntent().getBooleanExtra("FROM_LOGIN_BOOLEAN_INTENT_EXTRA", false)) {
            identificationRequest.requestWithLocation(new ApiRequester.LocatedRequestCallback<ApiRequester<Request.Identification, Response.Identification, Apis.IdentificationApi>.Call>() {
                @Override
                public void onLocated(
                    final GeoLocation location,
                    final ApiRequester<Request.Identification, Response.Identification, Apis.IdentificationApi>.Call session) {

                    final Request.Identification request = new Request.Identification();
                    request.lat = location.getLatitude();
                    request.lng = location.getLongitude();

                    session.setCallback(new ApiCallbacks.SuccessCallback<Response.Identification>(){
                        @Override
                         public void onSuccess(WrappedResponse<Response.Identification> values) {
                            Response.Identification response = values.values;
                            if (response.info.jump > 0) {
                                final Intent intent = new Intent(JourneyActivity.this, IdentificationActivity.class);
                                intent.putExtra("IDENTIFICATION_OBJECT_PARCEL_INTENT_EXTRA", Parcels.wrap(response.info));
                                startActivity(intent);
                            }
                        }
                    });

                    session.send(request);
                }
            });
        }

        // Launching the guide also sets newUserGuideShown for the fragments to read.
        if (GuidePrefs.shouldShowGuide()) {
            newUserGuideShown = true;
            startActivity(new Intent(this, NewUserGuideActivity.class));
        }

        aMap.setOnCameraChangeListener(this);
    }

    /**
     * Needs both ends of the route; index is passed unchanged as the walk query's second argument.
     */
    private void searchWalkRoute(final int mode, final int index) {

        if (routeFromPoint == null || nearbyCarPoint == null) {
            return;
        }

        final RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(routeFromPoint, nearbyCarPoint);
        if (mode == 3) {
            final RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(fromAndTo, index);
            routeSearch.calculateWalkRouteAsyn(query);
        }

    }

    /**
     * Clears every overlay, then draws a tip-less location marker and reloads cars around
     * location; used when spot1702 is positive, where gifts and the nearby tip are not drawn.
     */
    private void resetMapAt(LatLng location) {

        aMap.clear();

        addLocationMarker(null);
        loadNearbyCars(location);
    }

    /**
     * Builds a one-off Call each time; the reply replaces nearbyCars and draws them. The position
     * sent is location if given, else currentLocation, else the request coordinates stay unset.
     */
    private void loadNearbyCars(final LatLng location) {
        final ApiRequester<Request.NearbyCarInfo, Response.NearbyCarInfo, Apis.NearbyCarInfoApi>.Call nearbyCarInfoApi =
                new ApiRequester<Request.NearbyCarInfo, Response.NearbyCarInfo, Apis.NearbyCarInfoApi>(this, Apis.NearbyCarInfoApi.class).new Call();
        final Request.NearbyCarInfo request = new Request.NearbyCarInfo();

        nearbyCarInfoApi.setCallback(new ApiCallbacks.SuccessCallback<Response.NearbyCarInfo>() {
            @Override
            public void onSuccess(WrappedResponse<Response.NearbyCarInfo> values) {
                final Response.NearbyCarInfo response = values.values;
                nearbyCars = response.info.cars;
                showNearbyCars();
            }
        });

        if (location != null) {
            request.lat = (float) location.latitude;
            request.lng = (float) location.longitude;
        } else if (currentLocation != null) {
            request.lat = (float) currentLocation.latitude;
            request.lng = (float) currentLocation.longitude;
        }

        nearbyCarInfoApi.send(request);
        // Clears the car-tap guard once a new car search has been sent.
        ignoreCameraChange = false;
    }

    /**
     * Adds one scaled-in marker per car, titled nearbyCar so that the click handler recognises it,
     * then tells the start panel. A null list skips both steps.
     */
    private void showNearbyCars() {
        if (nearbyCars != null) {
            for (final NearbyCar car : nearbyCars) {
                final MarkerOptions markerOptions = new MarkerOptions();
                markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.nearby_car_point));
                markerOptions.position(new LatLng(car.lat.floatValue(), car.lng.floatValue()));
                markerOptions.title("nearbyCar");
                final Marker carMarker = aMap.addMarker(markerOptions);
                carMarker.hideInfoWindow();
                animateMarkerIn(carMarker);
            }

            notifyFragmentCarsLoaded();
        }
    }

    /**
     * Only the start panel listens. It is looked up in the container rather than taken from
     * currentFragment; if the container is empty or holds another fragment, as when showFragment's
     * transaction has not run yet, the cast or call throws and is reported.
     */
    private void notifyFragmentCarsLoaded() {
        if (state == JourneyState.ABOUT_BEGIN) {
            try {
                ((AboutBeginFragment) getSupportFragmentManager().findFragmentById(R.id.centered)).onNearbyCarsLoaded();
            } catch (final Exception e) {
                NonFatalException.report(e);
            }
        }
    }

    /**
     * Grows the marker from zero to full size over 500 ms with a slight overshoot; a null marker
     * is ignored.
     */
    private void animateMarkerIn(final Marker marker) {
        if (marker != null) {
            final Animation animator = new ScaleAnimation(0, 1, 0, 1);
            animator.setInterpolator(new OvershootInterpolator());
            animator.setDuration(500);
            marker.setAnimation(animator);
            marker.startAnimation();
        }
    }

    /**
     * Gift search around currentLocation with radius 2000; without a position the request goes out
     * with no position or radius. The reply replaces gifts and draws their markers.
     */
    private void loadGifts() {
        final ApiRequester<Request.Gift, Response.Gift, Apis.GiftApi>.Call giftApi =
                new ApiRequester<Request.Gift, Response.Gift, Apis.GiftApi>(this, Apis.GiftApi.class).new Call();
        final Request.Gift request = new Request.Gift();

        giftApi.setCallback(new ApiCallbacks.SuccessCallback<Response.Gift>() {
            @Override
            public void onSuccess(WrappedResponse<Response.Gift> values) {
                gifts = values.values.info;
                addGiftMarkers(gifts);
            }
        });

        if (currentLocation != null) {
            request.lat = (float)currentLocation.latitude;
            request.lng = (float)currentLocation.longitude;
            request.radius = 2000f;
        }

        giftApi.send(request);
    }

    /**
     * Requires currentLocation to be non-null, which its only caller refreshMapOverlays checks.
     * The reply draws the location marker, with the nearby count as its tip unless spot1702 is
     * positive, and then tells the start panel.
     */
    private void loadNearbyInfo() {
        final ApiRequester<Request.Nearby, Response.Nearby, Apis.NearbyApi>.Call nearbyInfoApi =
                new ApiRequester<Request.Nearby, Response.Nearby, Apis.NearbyApi>(this, Apis.NearbyApi.class).new Call();
        final Request.Nearby request = new Request.Nearby();

        nearbyInfoApi.setCallback(new ApiCallbacks.SuccessCallback<Response.Nearby>() {
            @Override
            public void onSuccess(WrappedResponse<Response.Nearby> values) {
                final Response.Nearby response = values.values;
                if (Preferences.getInteger("spot1702", 0) > 0) {
                    addLocationMarker(null);
                } else {
                    addLocationMarker(OfoApp.getAppContext().getString(R.string.nearby_hint, response.info.num));
                }
                // The instanceof test guards the cast here, where the notify methods rely on a
                // try/catch instead.
                if (state == JourneyState.ABOUT_BEGIN && getSupportFragmentManager().findFragmentById(R.id.centered) instanceof AboutBeginFragment) {
                    ((AboutBeginFragment)getSupportFragmentManager().findFragmentById(R.id.centered)).onNearbyInfoLoaded();
                }
            }
        });

        request.lat = (float) currentLocation.latitude;
        request.lng = (float) currentLocation.longitude;

        nearbyInfoApi.send(request);
    }

    /**
     * With a tip, the marker opens its info window at once and ignores clicks; without one, it is
     * a plain pin. Nothing is drawn before the first position update.
     */
    private void addLocationMarker(final String tip) {
        if (currentLocation == null) {
            return;
        }
        final MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(currentLocation);
        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_marker));

        if (tip != null) {
            markerOptions.title(tip);
            final Marker marker = aMap.addMarker(markerOptions);
            marker.showInfoWindow();
            marker.setClickable(false);
        } else {
            aMap.addMarker(markerOptions);
        }
    }

    /**
     * The spot1702 preference picks between two map modes: a positive value redraws around
     * currentLocation with cars only, otherwise refreshMapOverlays draws the tip and gifts. Called
     * from onResume and by fragments.
     */
    private void refreshLocationMarker() {
        if (Preferences.getInteger("spot1702", 0) > 0) {
            resetMapAt(currentLocation);
        } else {
            refreshMapOverlays();
        }
    }

    /**
     * Each pin image is fetched with Picasso's get(), which returns only once the bitmap is
     * loaded; an IOException skips that gift, is reported, and the loop goes on to the next. One
     * analytics event is logged per gift.
     */
    private void addGiftMarkers(final Gift[] gifts) {
        for (final Gift gift : gifts) {
            try {
                Analytics.logEvent(R.string._event_pockmon_home_view, "Pockmon");
                final MarkerOptions markerOptions = new MarkerOptions();
                markerOptions.icon(BitmapDescriptorFactory.fromBitmap
                        (Picasso.with(OfoApp.getAppContext())
                         .load(gift.img.pin + DisplayUtils.getImageSuffix())
                         .get()));
                // coordinates carries longitude at index 0 and latitude at index 1, so they are
                // swapped into LatLng's latitude-first order.
                markerOptions.position(new LatLng(gift.loc.coordinates[1].floatValue(), gift.loc.coordinates[0].floatValue()));
                // The gift id as title is how the click handler finds the gift again.
                markerOptions.title(gift.gid);

                final Marker mgiftMarker = aMap.addMarker(markerOptions);
                mgiftMarker.hideInfoWindow();
                animateGiftMarker(mgiftMarker);
            } catch (IOException e) {
                NonFatalException.report(e);
            }
        }
    }

    /**
     * Same scale-in as animateMarkerIn, but over 1000 ms.
     */
    private void animateGiftMarker(final Marker giftMarker) {
        final ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1, 0, 1);
        scaleAnimation.setDuration(1000);
        scaleAnimation.setInterpolator(new OvershootInterpolator());
        giftMarker.setAnimation(scaleAnimation);
        giftMarker.startAnimation();
    }

    /**
     * Clears the map, which also drops car markers and any walking route, then refetches the
     * nearby tip and gifts; with no position yet the map is left untouched.
     */
    private void refreshMapOverlays() {
        if (currentLocation != null) {
            aMap.clear();
            loadNearbyInfo();
            loadGifts();
        }
    }

    /**
     * Animates to zoom level 17 on the latest position; does nothing before the first update.
     */
    private void moveCameraToLocation() {
        if (currentLocation == null) {
            return;
        }
        mapView.getMap().animateCamera(CameraUpdateFactory.newLatLngZoom(currentLocation, 17));
    }

    /**
     * Two request codes are handled; any other only reaches super.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // With RESULT_OK the extras carry a result code: 200 resets to the start state, and
            // 40011 carries an unfinished order that is shown like a polled one but with a null
            // request. This branch reads from data, so RESULT_OK must come with an intent. Result
            // code 4369 returns to ABOUT_BEGIN; other codes do nothing.
            case 1673:
                if (resultCode == RESULT_OK) {
                    final int result = data.getIntExtra("RESPONSE_CODE_IN_RETURNED_INT_INTENT_EXTRA", 0);
                    if (result == 200) {
                        resetState();
                    } else if (result == 40011) {
                        final Parcelable parcelable = data.getParcelableExtra("RESPONSE_UNFINISHED_INFO_IN_RETURNED_PARCELABLE_INTENT_EXTRA");
                        handleUnfinishedInfo((UnfinishedInfoV2) Parcels.unwrap(parcelable), null);
                    }
                } else if (resultCode == 4369) {
                    switchState(JourneyState.ABOUT_BEGIN, null);
                }
                break;
            // CaptureActivity answers an opened order (RESULT_OK) or the open one (30005) under
            // EXTRA_KEY_UNFINISHED_INFO, shown like a 1673 order. A non-empty car number opens
            // SELECTION with it as an argument. The isEnterSelection flag (result 256) opens
            // SELECTION without one.
            case 110:
                if ((resultCode == RESULT_OK || resultCode == 30005) && data != null
                        && data.getSerializableExtra("EXTRA_KEY_UNFINISHED_INFO") != null) {
                    handleUnfinishedInfo((UnfinishedInfoV2) data.getSerializableExtra("EXTRA_KEY_UNFINISHED_INFO"), null);
                } else if (resultCode == RESULT_OK || resultCode == 256) {
                    final Bundle bundle = data.getExtras();
                    final String info = bundle.getString("RESULT_IN_RETURNED_STRING_INTENT_EXTRA");
                    if (!TextUtils.isEmpty(info)) {
                        final Bundle state = new Bundle();
                        state.putString("CARNO_STRING_INTENT_EXTRA", info);
                        switchState(JourneyState.SELECTION, state);
                    }

                    if (bundle.getBoolean("isEnterSelection")) {
                        switchState(JourneyState.SELECTION, null);
                    }
                }
                break;
        }
    }

    /**
     * Adds a back handler at medium priority: in SELECTION it turns the torch off and returns to
     * ABOUT_BEGIN, consuming the press; in every other state it returns false and leaves the press
     * to other callbacks.
     */
    @Override
    protected void addBackCallbacks() {
        super.addBackCallbacks();

        addCallback(new ActivityCallback(this, ActivityCallback.PRIORITY_MEDIUM) {
            @Override
            protected boolean handle() {
                if (state == JourneyState.SELECTION) {
                    if (OfoApp.isTorchOn()) {
                        OfoApp.setTorchOn(false);
                    }

                    // A true argument to the two-argument setTrackingEnabled switches the torch
                    // off.
                    setTrackingEnabled(true, null);

                    switchState(JourneyState.ABOUT_BEGIN, null);

                    return true;

                }
                return false;
            }
        });

    }

    /**
     * The replacement runs in a Runnable handed to getResumeQueue(), and args are attached just
     * before the transaction. executePendingTransactions makes the new panel findable in
     * R.id.centered as soon as run returns, which the notify methods depend on.
     */
    private void showFragment(final JourneyFragment fragment, final Bundle args) {
        getResumeQueue().post(new Runnable() {
            @Override
            public void run() {
                final FragmentManager fragmentManager = getSupportFragmentManager();
                final FragmentTransaction transaction = fragmentManager.beginTransaction();
                if (args != null) fragment.setArguments(args);
                transaction.replace(R.id.centered, fragment);
                transaction.commit();
                fragmentManager.executePendingTransactions();
            }
        });
    }

    /**
     * Works on the declared order of JourneyState. JUST_BEGUN and TOURING start
     * LocationTrackingService with store's order id, so store must be set first; ABOUT_BEGIN,
     * SELECTION and BILL stop it. Example: TOURING sorts after JUST_BEGUN and before BILL, so only
     * the start branch runs. Back is then enabled outside ABOUT_BEGIN, state is updated, and a new
     * panel is built and shown; a reflective failure is reported and returns null with state
     * already changed.
     */
    private JourneyFragment switchState(final JourneyState state, final Bundle args) {
        if (state.compareTo(JourneyState.JUST_BEGUN) >= 0 && state.compareTo(JourneyState.BILL) < 0) {
            final Intent intent = new Intent(this, LocationTrackingService.class);
            intent.putExtra("ORDER_ID_STRING_INTENT_EXTRA", store.getOrderId());
            startService(intent);
        }

        if (state.compareTo(JourneyState.BILL) >= 0 || state.compareTo(JourneyState.SELECTION) <= 0) {
            final Intent intent = new Intent(this, LocationTrackingService.class);
            stopService(intent);
        }

        setBackEnabled(state != JourneyState.ABOUT_BEGIN);

        final Class<? extends JourneyFragment> fragmentClass = fragmentClasses.get(state);

        this.state = state;

        try {
            currentFragment = (JourneyFragment)fragmentClass.getConstructor().newInstance();
            showFragment(currentFragment, args);
            return currentFragment;
        } catch (InstantiationException e) {
            NonFatalException.report(e);
        } catch (IllegalAccessException e) {
            NonFatalException.report(e);
        } catch (InvocationTargetException e) {
            NonFatalException.report(e);
        } catch (NoSuchMethodException e) {
            NonFatalException.report(e);
        }

        return null;
    }

    /**
     * Drops the order, shows the start panel and resets Preferences; stopping the tracking service
     * comes from switchState's ABOUT_BEGIN branch.
     */
    private void resetState() {
        store = null;
        state = JourneyState.ABOUT_BEGIN;
        switchState(state, null);
        Preferences.reset();
    }

    /**
     * One-off poll. A success response resets to the start state and schedules no further poll;
     * any other result goes to handleUnfinishedResponse, which shows an order or queues
     * refreshRunnable. Only this path marks the session handled; refreshRunnable does not.
     */
    private void checkUnfinishedOrder() {

        unfinishedRequest.request(new ApiRequester.RequestCallback<ApiRequester<Request.Unfinished_v2, Response.Unfinished_v2, Apis.UnfinishedApi>.Call>() {

            @Override
            public void onCall(final ApiRequester<Request.Unfinished_v2, Response.Unfinished_v2, Apis.UnfinishedApi>.Call session) {
                final Request.Unfinished_v2 request = new Request.Unfinished_v2();
                request.timestamp = System.currentTimeMillis();

                session.setCallback(new ApiCallbacks.SuccessCallback<Response.Unfinished_v2>() {
                    @Override
                    public void onSuccess(final WrappedResponse<Response.Unfinished_v2> values) {
                        resetState();
                    }
                });

                // Every call ends here; a successful one has been handled by the callback above.
                session.setOnComplete(new ApiCallbacks.CompleteListener<Response.Unfinished_v2>() {
                    @Override
                    public void onComplete(final ApiCallbacks.Result<Response.Unfinished_v2> callback) {
                        if (callback instanceof ApiCallbacks.Result.Success) return;
                        handleUnfinishedResponse(callback, request);
                        session.handled = true;
                    }
                });

                session.send(request);
            }
        });
    }

    /**
     * Anything other than a failed response, such as a network failure, retries after 1000 ms. A
     * failed response with error 30005 carries the open order: on the UI thread it is shown, any
     * queued poll is removed and the next is queued after the store's refresh interval. Any other
     * error code also retries after 1000 ms.
     */
    @SuppressWarnings("unchecked")
    private void handleUnfinishedResponse(final ApiCallbacks.Result<Response.Unfinished_v2> callback, final Request.Unfinished_v2 request) {
        if (!(callback instanceof ApiCallbacks.Result.FailedResponse)) {
            handler.postDelayed(refreshRunnable, 1000);
            return;
        }

        final WrappedResponse<Response.Unfinished_v2> response =
                ((ApiCallbacks.Result.FailedResponse) callback).response;

        if (response.errorCode == 30005) {
            final UnfinishedInfoV2 info = response.values.info;

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    handleUnfinishedInfo(info, request);
                    // Removing first keeps a single poll queued even when this path runs while
                    // another poll is already waiting.
                    stopRefreshLoop();
                    // store was just rebuilt by handleUnfinishedInfo, so the interval is the new
                    // order's; if it returns 5000, polls run every 5 s while the order stays open.
                    handler.postDelayed(refreshRunnable, store.getRefreshTimeInMilliseconds());
                }
            });
        } else {
            handler.postDelayed(refreshRunnable, 1000);
        }
    }

    /**
     * Replaces store with the new info, then picks the panel: a positive egt means BILL, otherwise
     * a second value below repairTime means JUST_BEGUN, otherwise TOURING. Example: egt null,
     * second 40 and repairTime 60 give JUST_BEGUN; at second 60 the same order moves to TOURING.
     */
    private void handleUnfinishedInfo(final UnfinishedInfoV2 info, final Request.Unfinished_v2 request) {
        store = new JourneyStore(info, request);

        if (info.egt != null && info.egt > 0) {
            showBill();
        } else if (info.second < info.repairTime) {
            showJustBegun();
        } else {
            showTouring();
        }
    }

    /**
     * Staying in TOURING refreshes the shown panel with the new store instead of rebuilding it, so
     * repeated polls do not replace the fragment; the analytics event fires only on entry.
     */
    private void showTouring() {
        OfoApp.log("Unfinished order to TouringFragment");
        if (state == JourneyState.TOURING) {
            if (currentFragment instanceof TouringFragment) {
                ((TouringFragment)currentFragment).refresh();
            }
        } else {
            switchState(JourneyState.TOURING, null);
            Analytics.logEvent(R.string._event_travel_view, "Reboot");
        }
    }

    /**
     * Re-entering the same state is skipped, though handleUnfinishedInfo has still replaced the
     * store; JustBegunFragment computes its text once in buildPanel, so later polls leave it
     * unchanged.
     */
    private void showJustBegun() {
        OfoApp.log("Unfinished order to JustBegunFragment");
        if (state != JourneyState.JUST_BEGUN) {
            switchState(JourneyState.JUST_BEGUN, null);
        }
    }

    /**
     * Same skip on re-entry as showJustBegun; BillFragment also sets its text only when built.
     */
    private void showBill() {
        OfoApp.log("Unfinished order to BillFragment");
        if (state != JourneyState.BILL) {
            switchState(JourneyState.BILL, null);
        }
    }

    /**
     * Called once a walking route has been found; same lookup and reporting as
     * notifyFragmentCarsLoaded.
     */
    private void notifyFragmentMapReady() {
        if (state == JourneyState.ABOUT_BEGIN) {
            try {
                ((AboutBeginFragment) getSupportFragmentManager().findFragmentById(R.id.centered)).onWalkRouteFound();
            } catch (final Exception e) {
                NonFatalException.report(e);
            }
        }
    }

    /**
     * Redraws the map and recentres it on every resume, then either requests camera permission or,
     * when it is held, opens the CameraManager if closed; open failures are reported, not thrown.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();

        refreshLocationMarker();
        moveCameraToLocation();

        // Camera Permission
        if (needsPermissionRequest()) {
            requestCameraPermission();
        } else if (!locationHelper.isOpen()) {
            try {
                locationHelper.open();
            } catch (IOException | RuntimeException e) {
                NonFatalException.report(e);
            }
        }
    }

    /**
     * Pauses the map view only; polling and the CameraManager are handled in onDestroy and onStop.
     */
    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    /**
     * When PermissionUtil.SetMiuiPermission.isMiuiRom() is true the PermissionUtil dialog is
     * shown; otherwise the system request uses code 2320, which onRequestPermissionsResult checks.
     */
    private void requestCameraPermission() {
        if (PermissionUtil.SetMiuiPermission.isMiuiRom()) {
            PermissionUtil.SystemPermissionDialog.showPermissionDialog(true,
                    getActivity(), R.string.cancel, R.string.ofo_has_no_camera_privilege, permissionHelper);
        } else {
            ActivityCompat.requestPermissions(this, cameraPermissions, 2320);
        }
    }

    /**
     * Runtime permissions exist only from Android M, so before that this is always false and
     * callers check whether the CameraManager is open instead.
     */
    private boolean needsPermissionRequest() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                !permissionHelper.hasAllPermissions(cameraPermissions);
    }

    /**
     * One poll of the unfinished-order API per run; it never posts itself. Scheduling comes from
     * handleUnfinishedResponse, so the loop lasts only while replies keep coming back as
     * non-success. A success resets to the start state on the UI thread and queues nothing
     * further.
     */
    private final Runnable refreshRunnable

        = new Runnable() {
        @Override
        public void run() {
            final ApiRequester<Request.Unfinished_v2, Response.Unfinished_v2, Apis.UnfinishedApi>.Call unfinishedApi =
                    unfinishedRequest.new Call();
            final Request.Unfinished_v2 request = new Request.Unfinished_v2();
            request.timestamp = System.currentTimeMillis();

            unfinishedApi.setCallback(new ApiCallbacks.SuccessCallback<Response.Unfinished_v2>() {
                @Override
                public void onSuccess(WrappedResponse<Response.Unfinished_v2> values) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            resetState();
                        }
                    });
                }
            });

            unfinishedApi.setOnComplete(new ApiCallbacks.CompleteListener<Response.Unfinished_v2>() {
                @Override
                public void onComplete(final ApiCallbacks.Result<Response.Unfinished_v2> callback) {
                    if (callback instanceof ApiCallbacks.Result.Success) return;
                    handleUnfinishedResponse(callback, request);
                }
            });

            unfinishedApi.send(request);
        }
    };

    /**
     * Runs the first poll directly on the calling thread rather than posting it.
     */
    private void startRefreshLoop() {
        refreshRunnable.run();
    }

    /**
     * Removes only the queued poll; a request already sent still delivers its reply, which can
     * queue a new one.
     */
    private void stopRefreshLoop() {
        handler.removeCallbacks(refreshRunnable);
    }

    /**
     * Only when trackingEnabled is true does leaving the screen turn the torch flag off and close
     * the CameraManager; otherwise the camera stays open across the stop.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (trackingEnabled) {
            if (OfoApp.isTorchOn()) {
                OfoApp.setTorchOn(false);
            }

            locationHelper.close();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the queued poll keeps refreshRunnable from running after destroy; the map is
        // destroyed last.
        stopRefreshLoop();
        mapView.onDestroy();
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        // store is wrapped with Parceler under the key onCreate reads back.
        outState.putParcelable("STORE_SAVED_INSTANCE_STATE",
                Parcels.wrap(store));
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * Inflates a new window for every call. The background image comes through ImageResources'
     * callback, which may set it after the view is returned; the text is the marker title.
     */
    @Override
    public View getInfoWindow(final Marker marker) {
        final ViewGroup infoWindow = (ViewGroup) getLayoutInflater().inflate(R.layout.map_info_window, null);
        ImageResources.load(this, "nearbyTipImage", new Callback<Drawable>() {
            @Override
            public void onResult(final Drawable values) {
                //noinspection deprecation
                infoWindow.setBackgroundDrawable(values);
            }
        });
        bindInfoWindow(marker, infoWindow);
        return infoWindow;
    }

    /**
     * Returning null here leaves the whole window to getInfoWindow.
     */
    @Override
    public View getInfoContents(final Marker marker) {
        return null;
    }

    @Override
    public void onDoubleTap(final float v, final float v1) {

    }

    @Override
    public void onSingleTap(final float v, final float v1) {

    }

    @Override
    public void onFling(final float v, final float v1) {

    }

    /**
     * Map drags during ABOUT_BEGIN update the start panel's status text; other states ignore them.
     */
    @Override
    public void onScroll(final float v, final float v1) {
        if (state == JourneyState.ABOUT_BEGIN) {
            try {
                ((AboutBeginFragment) getSupportFragmentManager().findFragmentById(R.id.centered)).onMapScroll();
            } catch (final Exception e) {
                NonFatalException.report(e);
            }
        }
    }

    @Override
    public void onLongPress(final float v, final float v1) {

    }

    @Override
    public void onDown(final float v, final float v1) {

    }

    @Override
    public void onUp(final float v, final float v1) {

    }

    @Override
    public void onMapStable() {

    }

    @Override
    public void onCameraChange(final CameraPosition cameraPosition) {

    }

    /**
     * Measures how far the centre moved since the previous finished move. When spot1702 is
     * positive, a move over 200 m that did not come from a car tap's zoom makes the new centre the
     * route start and reloads cars around it. Example: the first move finds lastCameraTarget null
     * and measures 0; a later 350 m pan reloads, a 150 m pan does not.
     */
    @Override
    public void onCameraChangeFinish(final CameraPosition cameraPosition) {

        float distance = 0;

        if (lastCameraTarget != null) {
            distance = AMapUtils.calculateLineDistance(lastCameraTarget, cameraPosition.target);
        }

        // Recorded before the check, so each move is measured only from the last one: three 150 m
        // pans in a row never reach the 200 m threshold.
        lastCameraTarget = cameraPosition.target;

        if (Preferences.getInteger("spot1702", 0) > 0 && distance > 200 && !ignoreCameraChange) {
            routeFromPoint = new LatLonPoint(cameraPosition.target.latitude, cameraPosition.target.longitude);
            resetMapAt(cameraPosition.target);
            notifyFragmentMapMoved();
        }
        // Cleared on every finished move, so a car tap suppresses just one.
        ignoreCameraChange = false;

    }

    private void notifyFragmentMapMoved() {
        if (state == JourneyState.ABOUT_BEGIN) {
            try {
                ((AboutBeginFragment) getSupportFragmentManager().findFragmentById(R.id.centered)).onMapMoved();
            } catch (final Exception e) {
                NonFatalException.report(e);
            }
        }
    }

    /**
     * Only walking routes are searched, so bus, drive and ride results are ignored.
     */
    @Override
    public void onBusRouteSearched(final BusRouteResult busRouteResult, final int i) {

    }

    @Override
    public void onDriveRouteSearched(final DriveRouteResult driveRouteResult, final int i) {

    }

    /**
     * The old route is removed first, even when the new search failed. Only result code 1000 with
     * at least one path draws anything: the first path, labelled with its formatted duration and
     * distance, without node icons.
     */
    @Override
    public void onWalkRouteSearched(final WalkRouteResult walkRouteResult, final int i) {
        if (walkRouteOverlay != null) {
            walkRouteOverlay.removeFromMap();
        }
        if (i == 1000) {
            if (walkRouteResult != null && walkRouteResult.getPaths() != null) {
                if (walkRouteResult.getPaths().size() > 0) {
                    notifyFragmentMapReady();
                    final WalkPath walkPath = walkRouteResult.getPaths().get(0);
                    walkRouteOverlay = new LabeledWalkRouteOverlay(
                            this,
                            aMap,
                            walkPath,
                            walkRouteResult.getStartPos(),
                            walkRouteResult.getTargetPos(),
                            "时间:" + Utils.formatDuration((int)walkPath.getDuration()) + "\n" +
                                "距离:" + Utils.formatDistance((int)walkPath.getDistance()));
                    walkRouteOverlay.setNodeIconVisibility(false);
                    walkRouteOverlay.removeFromMap();
                    walkRouteOverlay.addToMap();
                    // This camera move reaches onCameraChangeFinish with ignoreCameraChange set by
                    // the car tap, so it does not reload the cars.
                    walkRouteOverlay.zoomToSpan();
                }
            }
        }
    }

    @Override
    public void onRideRouteSearched(final RideRouteResult rideRouteResult, final int i) {

    }

    /**
     * Switches the torch: a true argument turns it off and unchecks the box, returning false;
     * false turns it on and checks the box, returning true. OfoApp's torch flag is set before the
     * CameraManager call, so a hardware failure is reported but leaves the flag at the requested
     * value.
     */
    private boolean setTrackingEnabled(final boolean disable, final CheckBox checkBox) {
        if (disable) {
            OfoApp.setTorchOn(false);
            // handle error
            try {
                if (checkBox != null) {
                    checkBox.setChecked(false);
                }
                locationHelper.disableTorch();
            } catch (final Exception e) {
                NonFatalException.report(e);
            }
            return false;
        } else {
            // handle error
            OfoApp.setTorchOn(true);
            try {
                if (checkBox != null) {
                    checkBox.setChecked(true);
                }
                locationHelper.enableTorch();
            } catch (final Exception e) {
                NonFatalException.report(e);
            }
            return true;
        }
    }

    /**
     * Passing the current torch flag flips it: on gives true, which turns it off, and off gives
     * false, which turns it on. Before that, missing permission on M and later starts a request,
     * and a closed CameraManager shows the permission dialog.
     */
    private void onTrackingToggled(final CheckBox checkBox) {
        if (needsPermissionRequest()) {
            requestCameraPermission();
        } else if (locationHelper.isOpen()) {
            setTrackingEnabled(OfoApp.isTorchOn(), checkBox);
        } else {
            PermissionUtil.SystemPermissionDialog.showPermissionDialog(PermissionUtil.SetMiuiPermission.isMiuiRom(),
                    getActivity(), R.string.cancel, R.string.ofo_has_no_camera_privilege, permissionHelper);
        }
    }

    /**
     * From M on, true means camera permission is held, and false has already started a request.
     * Before M, true means the CameraManager is open, and false has shown the permission dialog.
     */
    private boolean hasLocationPermission() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (needsPermissionRequest()) {
                requestCameraPermission();
                return false;
            } else {
                return true;
            }
        } else if (locationHelper.isOpen()) {
            return true;
        } else {
            PermissionUtil.SystemPermissionDialog.showPermissionDialog(PermissionUtil.SetMiuiPermission.isMiuiRom(),
                    getActivity(), R.string.cancel, R.string.ofo_has_no_camera_privilege, permissionHelper);
            return false;
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The dialog appears for any request code other than 2320 and for a 2320 result with any
        // permission denied; a full grant does nothing here, and the CameraManager opens on the
        // next onResume.
        if (requestCode != 2320 || !permissionHelper.isAllGranted(grantResults)) {
            PermissionUtil.SystemPermissionDialog.showPermissionDialog(false,
                    getActivity(), R.string.cancel,
                    R.string.ofo_has_no_camera_privilege, permissionHelper);
        }
    }

    /**
     * A marker without a title leaves the inflated text unchanged.
     */
    private void bindInfoWindow(final Marker marker, final View infoWindow) {
        final TextView textView = (TextView) infoWindow.findViewById(R.id.info_window);

        String title = marker.getTitle();
        if (title != null) {
            textView.setText(title);
        }
    }

    /**
     * Panel of one journey state, built in code: a status line and the state's buttons. The
     * state panels below are the fragments switchState shows in R.id.centered.
     */
    abstract static class StatePanelFragment extends JourneyFragment {
        protected TextView statusView;
        protected android.widget.LinearLayout panel;

        /**
         * statusView is created before buildPanel runs, so subclasses can set its text there;
         * buttons from addButton stack below it in the order they are added.
         */
        @Override
        public View onCreateView(final android.view.LayoutInflater inflater, final ViewGroup container,
                                 final Bundle savedInstanceState) {
            panel = new android.widget.LinearLayout(inflater.getContext());
            panel.setOrientation(android.widget.LinearLayout.VERTICAL);
            panel.setBackgroundColor(android.graphics.Color.WHITE);
            statusView = new TextView(inflater.getContext());
            panel.addView(statusView);
            buildPanel(panel);
            return panel;
        }

        protected abstract void buildPanel(android.widget.LinearLayout panel);

        /**
         * Only valid after onCreateView has set panel.
         */
        protected android.widget.Button addButton(final CharSequence text, final View.OnClickListener listener) {
            final android.widget.Button button = new android.widget.Button(panel.getContext());
            button.setText(text);
            button.setOnClickListener(listener);
            panel.addView(button);
            return button;
        }
    }

    /** Start state: scan a car's code (result 110) or type its number. */
    public static class AboutBeginFragment extends StatePanelFragment {
        @Override
        protected void buildPanel(final android.widget.LinearLayout panel) {
            statusView.setText("扫描车牌上的二维码开锁");
            addButton("扫码用车", new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // The scanner is started from the activity, so its result reaches
                    // JourneyActivity.onActivityResult under request code 110 rather than this
                    // fragment; a false permission check may already have started a permission
                    // request.
                    if (hasLocationPermission()) {
                        getActivity().startActivityForResult(new Intent().setClassName(getActivity(),
                                "so.ofo.labofo.activities.journey.CaptureActivity"), 110);
                    }
                }
            });
            addButton("输入车牌号", new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // Opens SELECTION with no arguments, so the number field starts empty.
                    switchState(JourneyState.SELECTION, null);
                }
            });
        }

        /**
         * These callbacks come from the activity's notify methods and loadNearbyInfo, and each
         * only changes the status text.
         */
        void onNearbyCarsLoaded() {
            statusView.setText("点击附近的车查看步行路线");
        }

        void onNearbyInfoLoaded() {
            statusView.setText("扫描车牌上的二维码开锁");
        }

        void onWalkRouteFound() {
            statusView.setText("按步行路线前往车辆");
        }

        void onMapScroll() {
            statusView.setText("松手后查找附近的车");
        }

        void onMapMoved() {
            statusView.setText("正在查找附近的车");
        }
    }

    /** Unlock by car number, with the torch switch; an unlocked car's order is then picked up. */
    public static class SelectionFragment extends StatePanelFragment {
        @Override
        protected void buildPanel(final android.widget.LinearLayout panel) {
            statusView.setText("输入车牌号获取解锁码");
            final android.widget.EditText carno = new android.widget.EditText(panel.getContext());
            carno.setInputType(android.text.InputType.TYPE_CLASS_NUMBER);
            // A car number read by the scanner arrives as the CARNO argument set in
            // onActivityResult.
            if (getArguments() != null) {
                carno.setText(getArguments().getString("CARNO_STRING_INTENT_EXTRA"));
            }
            panel.addView(carno);
            final CheckBox torch = new CheckBox(panel.getContext());
            torch.setText("手电筒");
            torch.setChecked(OfoApp.isTorchOn());
            // The CheckBox toggles itself on tap, and the activity's toggle then sets it from the
            // torch result; when a permission request or dialog comes first, the box keeps the
            // state the tap gave it.
            torch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    toggleTracking(torch);
                }
            });
            panel.addView(torch);
            addButton("解锁", new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    unlock(carno.getText().toString().trim());
                }
            });
        }

        /**
         * Empty input only shows a prompt. The last known position, or 0,0 without one, is sent
         * with the number and the current time; the request runs on the io scheduler and replies
         * on the main thread. Error code 200 triggers the unfinished-order check, other codes show
         * the server message, and a thrown error shows the timeout text.
         */
        private void unlock(final String carno) {
            if (TextUtils.isEmpty(carno)) {
                statusView.setText("请输入车牌号");
                return;
            }
            final com.zenvevel.map.model.CommonPosition at =
                    com.zenvevel.pandora.neogeo.PositioningHub.getInstance().getLastPosition();
            so.ofo.labofo.network.service.OfoHttpService.getOrderApi()
                    .unlock(at == null ? 0f : at.getLatitude(), at == null ? 0f : at.getLongitude(), carno,
                            System.currentTimeMillis(), "", 0, 0, 0, 0, "")
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new io.reactivex.functions.Consumer<com.zenvevel.pandora.network.model.BaseResponse<Response.UnlockResult>>() {
                        @Override
                        public void accept(final com.zenvevel.pandora.network.model.BaseResponse<Response.UnlockResult> response) {
                            if (response.errorCode == 200) {
                                // The new order comes back from the unfinished-order check.
                                checkUnfinishedOrder();
                            } else {
                                statusView.setText(response.msg);
                            }
                        }
                    }, new io.reactivex.functions.Consumer<Throwable>() {
                        @Override
                        public void accept(final Throwable error) {
                            statusView.setText(R.string.api_error_net_timeout);
                        }
                    });
        }
    }

    /** Just unlocked: the unlock code and the time left to report a broken car. */
    public static class JustBegunFragment extends StatePanelFragment {
        @Override
        protected void buildPanel(final android.widget.LinearLayout panel) {
            try {
                // The remaining seconds are getTimeOut minus getDurationInSecondsUntilNow: with
                // 120 and 45 the text shows 75. The text is set once, when the panel is built.
                final JourneyStore store = getStore();
                statusView.setText("车牌号 " + store.getCarno() + "  解锁码 " + store.getUnlockPwd()
                        + "\n" + (store.getTimeOut() - store.getDurationInSecondsUntilNow()) + " 秒内可报修");
            } catch (NoActivityException e) {
                NonFatalException.report(e);
            }
        }
    }

    /** Riding: time and cost so far, refreshed on every poll. */
    public static class TouringFragment extends StatePanelFragment {
        @Override
        protected void buildPanel(final android.widget.LinearLayout panel) {
            refresh();
        }

        /**
         * showTouring may call this before the view exists; statusView is still null then and the
         * call is skipped, and buildPanel calls it again once the view is built.
         */
        void refresh() {
            if (statusView == null) {
                return;
            }
            try {
                final JourneyStore store = getStore();
                statusView.setText("骑行中  " + Utils.formatDuration(store.getDurationInSecondsUntilNow())
                        + "  " + store.getTotalCost() + " 元");
            } catch (NoActivityException e) {
                NonFatalException.report(e);
            }
        }
    }

    /** Ride ended: the amount to pay; polling goes on until the order is settled. */
    public static class BillFragment extends StatePanelFragment {
        /**
         * Shows the store's total cost once; when detached the error is reported and the status
         * stays empty.
         */
        @Override
        protected void buildPanel(final android.widget.LinearLayout panel) {
            try {
                statusView.setText("本次骑行 " + getStore().getTotalCost() + " 元");
            } catch (NoActivityException e) {
                NonFatalException.report(e);
            }
        }
    }
}
