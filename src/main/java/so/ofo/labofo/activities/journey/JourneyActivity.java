package so.ofo.labofo.activities.journey;

import android.Manifest;
import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.app.ActivityCompat;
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

import so.ofo.labofo.BaseActivity;
import so.ofo.labofo.BaseFragment;
import so.ofo.labofo.OfoApp;
import so.ofo.labofo.R;
import so.ofo.labofo.activities.IdentificationActivity;
import so.ofo.labofo.activities.NewUserGuideActivity;
import so.ofo.labofo.activities.TreasureActivity;
import so.ofo.labofo.adt.Gift;
import so.ofo.labofo.adt.GiftCampaign;
import so.ofo.labofo.adt.NearbyCar;
import so.ofo.labofo.adt.UnfinishedInfo_v2;
import so.ofo.labofo.api.ApiCallbacks;
import so.ofo.labofo.api.Apis;
import so.ofo.labofo.api.Request;
import so.ofo.labofo.api.RequestManager;
import so.ofo.labofo.api.Response;
import so.ofo.labofo.api.WrappedResponse;
import so.ofo.labofo.neogeo.LocationFix;
import so.ofo.labofo.neogeo.LocationProvider;
import so.ofo.labofo.neogeo.LocationTrackingService;
import so.ofo.labofo.neogeo.LocationUpdates;
import so.ofo.labofo.utils.camera.torch.TorchHelper;
import so.ofo.labofo.utils.common.Callback;
import so.ofo.labofo.utils.common.ErrorLogger;
import so.ofo.labofo.utils.common.LabeledWalkRouteOverlay;
import so.ofo.labofo.utils.common.TextFormats;
import so.ofo.labofo.utils.model.GuidePrefs;
import so.ofo.labofo.utils.model.ImageResources;
import so.ofo.labofo.utils.model.JourneyStore;
import so.ofo.labofo.utils.model.Preferences;
import so.ofo.labofo.utils.permission.PermissionHelper;
import so.ofo.labofo.utils.stats.Analytics;
import so.ofo.labofo.utils.views.DisplayUtils;

public class JourneyActivity extends BaseActivity implements AMap.InfoWindowAdapter, AMap.OnCameraChangeListener, AMapGestureListener,
                                                                RouteSearch.OnRouteSearchListener{
    public static class NoActivityException extends Exception {
    }

    /**
     * Base for the journey fragments. A detached fragment has no activity, so each helper logs and
     * falls back: the guide counts as shown, permission is treated as missing and not pending, and
     * switchState returns null. getStore passes the exception on instead.
     */
    public abstract static class JourneyFragment extends BaseFragment {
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
                ErrorLogger.log(e);
            }
        }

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
                ErrorLogger.log(e);
                return true;
            }
        }

        protected void checkUnfinishedOrder() {
            try {
                getJourneyActivity().checkUnfinishedOrder();
            } catch (NoActivityException e) {
                ErrorLogger.log(e);
            }
        }

        protected void resetState() {
            try {
                getJourneyActivity().resetState();
            } catch (NoActivityException e) {
                ErrorLogger.log(e);
            }
        }

        protected JourneyStore getStore() throws NoActivityException {
            return getJourneyActivity().store;
        }
        protected void setStore(final JourneyStore store) {
            try {
                getJourneyActivity().store = store;
            } catch (NoActivityException e) {
                ErrorLogger.log(e);
            }
        }
        protected JourneyFragment switchState(final JourneyState state, Bundle args) {
            try {
                return getJourneyActivity().switchState(state, args);
            } catch (NoActivityException e) {
                ErrorLogger.log(e);
                return null;
            }
        }

        protected void stopLocationTracking() {
            try {
                getJourneyActivity().locationHelper.release();
            } catch (NoActivityException e) {
                ErrorLogger.log(e);
            }
        }

        protected void toggleTracking(final CheckBox checkBox) {
            try {
                getJourneyActivity().onTrackingToggled(checkBox);
            } catch (NoActivityException e) {
                ErrorLogger.log(e);
            }
        }

        protected boolean isPermissionPending() {
            try {
                return getJourneyActivity().permissionPending;
            } catch (NoActivityException e) {
                ErrorLogger.log(e);
                return false;
            }
        }

        protected void setPermissionPending(final boolean permissionPending) {
            try {
                getJourneyActivity().permissionPending = permissionPending;
            } catch (NoActivityException e) {
                ErrorLogger.log(e);
            }
        }

        protected void setTrackingEnabled(final boolean trackingEnabled) {
            try {
                getJourneyActivity().trackingEnabled = trackingEnabled;
            } catch (NoActivityException e) {
                ErrorLogger.log(e);
            }
        }

        protected boolean hasLocationPermission() {
            try {
                return getJourneyActivity().hasLocationPermission();
            } catch (NoActivityException e) {
                ErrorLogger.log(e);
                return false;
            }
        }

        protected void startRefreshLoop() {
            try {
                getJourneyActivity().startRefreshLoop();
            } catch (NoActivityException e) {
                ErrorLogger.log(e);
            }
        }

        protected void stopRefreshLoop() {
            try {
                getJourneyActivity().stopRefreshLoop();
            } catch (NoActivityException e) {
                ErrorLogger.log(e);
            }
        }

        /**
         * Enables the menu callback so that the clear below runs, leaving these fragments with no
         * menu items.
         */
        @Override
        public void onCreate(final Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setHasOptionsMenu(true);
        }

        @Override
        public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
            menu.clear();
        }
    }

    // 必须按照订单流程增加枚举值！
    public enum JourneyState {
        /**
         * switchState compares these by declaration order: JUST_BEGUN up to but not including BILL
         * starts LocationTrackingService, while BILL and later, or SELECTION and earlier, stop it.
         * A value inserted out of order changes which states run the service.
         */
        ABOUT_BEGIN, SELECTION, JUST_BEGUN, TOURING, BILL
    }

    /**
     * Every JourneyState needs an entry here. A missing one makes fragmentClass null in
     * switchState, and getConstructor then throws an exception that is not caught.
     */
    private static final Map<JourneyState, Class<? extends JourneyFragment>> fragmentClasses = new HashMap<JourneyState, Class<? extends JourneyFragment>>(){{
        put(JourneyState.ABOUT_BEGIN, AboutBeginFragment.class);
        put(JourneyState.SELECTION, SelectionFragment.class);
        put(JourneyState.JUST_BEGUN, JustBegunFragment.class);
        put(JourneyState.TOURING, TouringFragment.class);
        put(JourneyState.BILL, BillFragment.class);
    }};

    private static final String[] cameraPermissions = new String[]{Manifest.permission.CAMERA};

    private com.amap.api.maps.MapView mapView;
    private RouteSearch routeSearch;

    private AMap aMap;
    private LatLng lastCameraTarget;

    private TorchHelper locationHelper;
    private PermissionHelper permissionHelper;

    private Marker selectedCarMarker;
    private Marker previousMarker;

    private LatLonPoint nearbyCarPoint;
    private LatLonPoint routeFromPoint;

    private Gift[] gifts;
    private NearbyCar[] nearbyCars;

    private final RequestManager<Request.Unfinished_v2, Response.Unfinished_v2, Apis.UnfinishedApi> unfinishedRequest =
            new RequestManager<>(this, Apis.UnfinishedApi.class);
    private final RequestManager<Request.Identification, Response.Identification, Apis.IdentificationApi> identificationRequest =
            new RequestManager<>(this, Apis.IdentificationApi.class);

    private JourneyStore store = null;
    JourneyState state = JourneyState.ABOUT_BEGIN;

    private JourneyFragment currentFragment;

    private boolean newUserGuideShown = false;
    private LatLng currentLocation = null;
    private WalkRouteOverlay walkRouteOverlay;
    private LocationSource.OnLocationChangedListener locationListener;

    private boolean permissionPending = false;

    /**
     * Fragments can clear this so that onStop keeps locationHelper open.
     */
    private boolean trackingEnabled = true;

    /**
     * Created on the main thread with the activity, so refreshRunnable posts run there.
     */
    public final Handler handler = new Handler();
    private final int routeMode = 3;
    private boolean ignoreCameraChange = false;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restored before any state switch, since switchState and the fragments read store.
        if (savedInstanceState != null) {
            store = (JourneyStore) Parcels.unwrap(savedInstanceState.getParcelable("STORE_SAVED_INSTANCE_STATE"));
        }

        setContentView(R.layout.activity_journey);
        getTitleBar().setBackButtonVisible(false);
        getTitleBar().setLogo(R.drawable.actionbar_logo);

        locationHelper = new TorchHelper(this);
        permissionHelper = new PermissionHelper(this);

        mapView = (MapView) findViewById(R.id.map);
        // MapView needs every lifecycle call forwarded to it, including this saved state.
        // onResume, onPause, onDestroy and onSaveInstanceState below do the same.
        mapView.onCreate(savedInstanceState);

        aMap = mapView.getMap();

        aMap.setMapType(4);
        aMap.getUiSettings().setScaleControlsEnabled(false);
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.getUiSettings().setMyLocationButtonEnabled(false);

        // AMap supplies a listener on activate and withdraws it on deactivate. Fixes from
        // LocationProvider reach the map only while it is set.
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

        aMap.setInfoWindowAdapter(this);
        aMap.setAMapGestureListener(this);

        routeSearch = new RouteSearch(this);
        routeSearch.setRouteSearchListener(this);

        aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(final Marker marker) {

                // Gift markers carry the gift id as their title, set in addGiftMarkers. That is
                // how a tapped marker is matched back to its Gift.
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
                    // onCameraChangeFinish. loadNearbyCars clears this flag again.
                    ignoreCameraChange = true;
                    if (selectedCarMarker != null) {
                        // Uses nearbyCarPoint before it is overwritten below, so the previously
                        // selected car gets its plain marker back at its old position.
                        final Marker oldMarker = aMap.addMarker(new MarkerOptions()
                                                    .position(new LatLng(nearbyCarPoint.getLatitude(),
                                                                         nearbyCarPoint.getLongitude()))
                                                    .icon(BitmapDescriptorFactory
                                                    .fromResource(R.drawable.nearby_car_point)));
                        oldMarker.setTitle("nearbyCar");
                    }

                    selectedCarMarker = marker;
                    // The tapped car's marker is removed so that the walk route overlay marks it
                    // instead. Its position is copied right after.
                    marker.remove();
                    nearbyCarPoint = new LatLonPoint(marker.getPosition().latitude,
                                                     marker.getPosition().longitude);
                    searchWalkRoute(routeMode, 0);

                }
                if (previousMarker != null) {
                    previousMarker.remove();
                }
                // Returning true marks every marker click as handled, so the map applies no
                // default behaviour to it.
                return true;
            }
        });

        // Asks the server for an open order at startup. The result decides which journey fragment
        // is shown.
        checkUnfinishedOrder();

        /** use newest location to move camera */
        LocationProvider.requestUpdates(new LocationUpdates.Listener() {
            @Override
            public void onLocation(final LocationFix location) {
                // Every fix is passed to the map's location layer. Only the first fix sets
                // routeFromPoint and moves the camera; later fixes just update currentLocation, so
                // the camera does not follow the user.
                final LatLng newLocation = new LatLng(location.getLatitude(), location.getLongitude());

                if (locationListener != null) {
                    locationListener.onLocationChanged(location.toLocation());
                }

                if (currentLocation == null) {
                    currentLocation = newLocation;
                    routeFromPoint = new LatLonPoint(currentLocation.latitude, currentLocation.longitude);
                    moveCameraToLocation();
                } else currentLocation = newLocation;
            }
        }, this);

        // The identification check runs only when the launching intent sets this flag. The screen
        // opens only for a positive jump value.
        if (getIntent().getBooleanExtra("FROM_LOGIN_BOOLEAN_INTENT_EXTRA", false)) {
            identificationRequest.start(new RequestManager.LocatedSessionCallback<RequestManager<Request.Identification, Response.Identification, Apis.IdentificationApi>.Session>() {
                @Override
                public void onReady(
                    final LocationFix location,
                    final RequestManager<Request.Identification, Response.Identification, Apis.IdentificationApi>.Session session) {

                    final Request.Identification request = new Request.Identification();
                    request.lat = location.getLatitude();
                    request.lng = location.getLongitude();

                    session.setOnSuccess(new Callback<WrappedResponse<Response.Identification>>(){
                        @Override
                         public void onResult(WrappedResponse<Response.Identification> values) {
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

        // Fragments read newUserGuideShown through isNewUserGuideShown.
        if (GuidePrefs.shouldShowGuide()) {
            newUserGuideShown = true;
            startActivity(new Intent(this, NewUserGuideActivity.class));
        }

        aMap.setOnCameraChangeListener(this);
    }

    private void searchWalkRoute(final int mode, final int index) {

        // A route needs both ends: routeFromPoint comes from the first fix or a camera move, and
        // nearbyCarPoint from a tapped car.
        if (routeFromPoint == null || nearbyCarPoint == null) {
            return;
        }

        final RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(routeFromPoint, nearbyCarPoint);
        // Only mode 3 issues a query, and routeMode is always 3. The result arrives in
        // onWalkRouteSearched.
        if (mode == 3) {
            final RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(fromAndTo, index);
            routeSearch.calculateWalkRouteAsyn(query);
        }

    }

    private void resetMapAt(LatLng location) {

        // clear removes every marker and overlay, including the location marker. That marker is
        // therefore re-added without a tip before the cars load.
        aMap.clear();

        addLocationMarker(null);
        loadNearbyCars(location);
    }

    private void loadNearbyCars(final LatLng location) {
        final Apis.NearbyCarInfoApi nearbyCarInfoApi = new Apis.NearbyCarInfoApi();
        final Request.NearbyCarInfo request = new Request.NearbyCarInfo();

        nearbyCarInfoApi.onSuccess = new Callback<WrappedResponse<Response.NearbyCarInfo>>() {
            @Override
            public void onResult(WrappedResponse<Response.NearbyCarInfo> values) {
                final Response.NearbyCarInfo response = values.values;
                nearbyCars = response.info.cars;
                showNearbyCars();
            }
        };

        // Falls back to the device location when no centre is given. If neither exists, the
        // request is sent without coordinates.
        if (location != null) {
            // Narrowing to float keeps about 24 bits, so at a longitude near 116 the step is
            // 2^-17, about 7.6e-6 degrees or under one metre.
            request.lat = (float) location.latitude;
            request.lng = (float) location.longitude;
        } else if (currentLocation != null) {
            request.lat = (float) currentLocation.latitude;
            request.lng = (float) currentLocation.longitude;
        }

        nearbyCarInfoApi.send(request);
        ignoreCameraChange = false;
    }

    /**
     * Adds markers without clearing first, so callers clear the map beforehand. The fragment is
     * notified only when the list is non-null.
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

    private void notifyFragmentCarsLoaded() {
        // The fragment may not be attached yet or may be another type. Any exception from the cast
        // or call is logged and ignored.
        if (state == JourneyState.ABOUT_BEGIN) {
            try {
                ((AboutBeginFragment) getFragmentManager().findFragmentById(R.id.centered)).onNearbyCarsLoaded();
            } catch (final Exception e) {
                ErrorLogger.log(e);
            }
        }
    }

    /**
     * Scales from 0 to full size over 500 ms, overshooting slightly. Gift markers use 1000 ms.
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

    private void loadGifts() {
        final Apis.GiftApi giftApi = new Apis.GiftApi();
        final Request.Gift request = new Request.Gift();

        giftApi.onSuccess = new Callback<WrappedResponse<Response.Gift>>() {
            @Override
            public void onResult(WrappedResponse<Response.Gift> values) {
                gifts = values.values.info;
                addGiftMarkers(gifts);
            }
        };

        // Without a location, the request is sent with no coordinates and no radius.
        if (currentLocation != null) {
            request.lat = (float)currentLocation.latitude;
            request.lng = (float)currentLocation.longitude;
            request.radius = 2000;
        }

        giftApi.send(request);
    }

    private void loadNearbyInfo() {
        final Apis.NearbyApi nearbyInfoApi = new Apis.NearbyApi();
        final Request.Nearby request = new Request.Nearby();

        nearbyInfoApi.onSuccess = new Callback<WrappedResponse<Response.Nearby>>() {
            @Override
            public void onResult(WrappedResponse<Response.Nearby> values) {
                final Response.Nearby response = values.values;
                // While spot1702 is positive, the location marker has no tip. Otherwise it shows
                // an info window with the nearby count.
                if (Preferences.getInteger("spot1702", 0) > 0) {
                    addLocationMarker(null);
                } else {
                    addLocationMarker(OfoApp.getAppContext().getString(R.string.nearby_hint, response.info.num));
                }
                if (state == JourneyState.ABOUT_BEGIN && getFragmentManager().findFragmentById(R.id.centered) != null) {
                    ((AboutBeginFragment)getFragmentManager().findFragmentById(R.id.centered)).onNearbyInfoLoaded();
                }
            }
        };

        // No null check here: the only caller, refreshMapOverlays, runs this only after
        // currentLocation is set.
        request.lat = (float) currentLocation.latitude;
        request.lng = (float) currentLocation.longitude;

        nearbyInfoApi.send(request);
    }

    private void addLocationMarker(final String tip) {
        final MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(currentLocation);
        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_marker));

        // A tipped marker keeps its info window open, drawn by getInfoWindow. It is not clickable,
        // so onMarkerClick never sees it.
        if (tip != null) {
            markerOptions.title(tip);
            final Marker marker = aMap.addMarker(markerOptions);
            marker.showInfoWindow();
            marker.setClickable(false);
        } else {
            aMap.addMarker(markerOptions);
        }
    }

    private void refreshLocationMarker() {
        // Two map modes: a positive spot1702 shows nearby cars around the location, and otherwise
        // nearby info and gifts are shown.
        if (Preferences.getInteger("spot1702", 0) > 0) {
            resetMapAt(currentLocation);
        } else {
            refreshMapOverlays();
        }
    }

    private void addGiftMarkers(final Gift[] gifts) {
        for (final Gift gift : gifts) {
            try {
                Analytics.logEvent(R.string._event_pockmon_home_view, "Pockmon");
                final MarkerOptions markerOptions = new MarkerOptions();
                markerOptions.icon(BitmapDescriptorFactory.fromBitmap
                        (Picasso.with(OfoApp.getAppContext())
                         .load(gift.img.pin + DisplayUtils.getImageSuffix())
                         .get()));
                // Coordinates arrive as longitude first, then latitude, so the indexes are swapped
                // for LatLng.
                markerOptions.position(new LatLng(gift.loc.coordinates[1].floatValue(), gift.loc.coordinates[0].floatValue()));
                markerOptions.title(gift.gid);

                final Marker mgiftMarker = aMap.addMarker(markerOptions);
                mgiftMarker.hideInfoWindow();
                animateGiftMarker(mgiftMarker);
            } catch (IOException e) {
                ErrorLogger.log(e);
            }
        }
    }

    private void animateGiftMarker(final Marker giftMarker) {
        final ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1, 0, 1);
        scaleAnimation.setDuration(1000);
        scaleAnimation.setInterpolator(new OvershootInterpolator());
        giftMarker.setAnimation(scaleAnimation);
        giftMarker.startAnimation();
    }

    private void refreshMapOverlays() {
        // Before the first fix there is nothing to centre on, so the map is left untouched.
        if (currentLocation != null) {
            aMap.clear();
            loadNearbyInfo();
            loadGifts();
        }
    }

    private void moveCameraToLocation() {
        mapView.getMap().animateCamera(CameraUpdateFactory.newLatLngZoom(currentLocation, 17));
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // For this request code, result 200 resets to the start state. Result 40011 carries an
            // open order, which is handled without a request, so store gets no request. The 4369
            // result code returns to ABOUT_BEGIN.
            case 1673:
                if (resultCode == RESULT_OK) {
                    final int result = data.getIntExtra("RESPONSE_CODE_IN_RETURNED_INT_INTENT_EXTRA", 0);
                    if (result == 200) {
                        resetState();
                    } else if (result == 40011) {
                        final Parcelable parcelable = data.getParcelableExtra("RESPONSE_UNFINISHED_INFO_IN_RETURNED_PARCELABLE_INTENT_EXTRA");
                        handleUnfinishedInfo((UnfinishedInfo_v2) Parcels.unwrap(parcelable), null);
                    }
                } else if (resultCode == 4369) {
                    switchState(JourneyState.ABOUT_BEGIN, null);
                }
                break;
            // A non-empty car number opens SELECTION with it as an argument. The isEnterSelection
            // flag opens SELECTION without one.
            case 110:
                if (resultCode == RESULT_OK) {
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

    @Override
    protected void onRestoreState() {
        super.onRestoreState();

        addBackPressHandler(new BackPressHandler(2) {
            @Override
            protected boolean handleBackPress() {
                // Back is consumed only in SELECTION, which returns to ABOUT_BEGIN with the torch
                // off. In other states it falls through to the next handler.
                if (state == JourneyState.SELECTION) {
                    if (OfoApp.isTorchOn()) {
                        OfoApp.setTorchOn(false);
                    }

                    // Called with true, so this switches the torch off.
                    setTrackingEnabled(true, null);

                    switchState(JourneyState.ABOUT_BEGIN, null);

                    return true;

                }
                return false;
            }
        });

    }

    /**
     * The transaction is deferred through getResumeQueue. executePendingTransactions makes the new
     * fragment findable by R.id.centered as soon as the queued runnable runs.
     */
    private void showFragment(final JourneyFragment fragment, final Bundle args) {
        getResumeQueue().post(new Runnable() {
            @Override
            public void run() {
                final FragmentManager fragmentManager = getFragmentManager();
                final FragmentTransaction transaction = fragmentManager.beginTransaction();
                if (args != null) fragment.setArguments(args);
                transaction.replace(R.id.centered, fragment);
                transaction.commit();
                fragmentManager.executePendingTransactions();
            }
        });
    }

    private JourneyFragment switchState(final JourneyState state, final Bundle args) {
        // Starting the service reads store.getOrderId(), so store must be set before switching
        // into JUST_BEGUN or TOURING. handleUnfinishedInfo assigns store before it calls any show
        // method for this reason.
        if (state.compareTo(JourneyState.JUST_BEGUN) >= 0 && state.compareTo(JourneyState.BILL) < 0) {
            final Intent intent = new Intent(this, LocationTrackingService.class);
            intent.putExtra("ORDER_ID_STRING_INTENT_EXTRA", store.getOrderId());
            startService(intent);
        }

        // This is the complement of the range above, so every state either starts or stops the
        // tracking service. Stopping it when it is not running is harmless to call.
        if (state.compareTo(JourneyState.BILL) >= 0 || state.compareTo(JourneyState.SELECTION) <= 0) {
            final Intent intent = new Intent(this, LocationTrackingService.class);
            stopService(intent);
        }

        setBackEnabled(state != JourneyState.ABOUT_BEGIN);

        final Class<? extends JourneyFragment> fragmentClass = fragmentClasses.get(state);

        // state changes before the fragment exists and even if instantiation below fails.
        // showFragment only queues the transaction, so findFragmentById(R.id.centered) can still
        // return the previous fragment for a while.
        this.state = state;

        try {
            // Each fragment class needs a public no-argument constructor. If reflection fails, the
            // error is logged and null is returned.
            currentFragment = (JourneyFragment)fragmentClass.getConstructor().newInstance();
            showFragment(currentFragment, args);
            return currentFragment;
        } catch (InstantiationException e) {
            ErrorLogger.log(e);
        } catch (IllegalAccessException e) {
            ErrorLogger.log(e);
        } catch (InvocationTargetException e) {
            ErrorLogger.log(e);
        } catch (NoSuchMethodException e) {
            ErrorLogger.log(e);
        }

        return null;
    }

    private void resetState() {
        store = null;
        state = JourneyState.ABOUT_BEGIN;
        switchState(state, null);
        // Runs after the switch, so the new ABOUT_BEGIN fragment is created before preferences are
        // reset.
        Preferences.reset();
    }

    private void checkUnfinishedOrder() {

        unfinishedRequest.start(new RequestManager.SessionCallback<RequestManager<Request.Unfinished_v2, Response.Unfinished_v2, Apis.UnfinishedApi>.Session>() {

            @Override
            public void onReady(final RequestManager<Request.Unfinished_v2, Response.Unfinished_v2, Apis.UnfinishedApi>.Session session) {
                final Request.Unfinished_v2 request = new Request.Unfinished_v2();
                request.timestamp = System.currentTimeMillis();

                session.setOnSuccess(new ApiCallbacks.SuccessCallback<Response.Unfinished_v2>() {
                    @Override
                    public void onResult(final WrappedResponse<Response.Unfinished_v2> values) {
                        // A success response resets to ABOUT_BEGIN, and no further poll is
                        // scheduled.
                        resetState();
                    }
                });

                session.setOnFailure(new ApiCallbacks.FailureCallback<Response.Unfinished_v2>() {
                    @Override
                    public void onResult(final ApiCallbacks.Failure<Response.Unfinished_v2> callback) {
                        handleUnfinishedResponse(callback, request);
                        session.errorHandled = true;
                    }
                });

                session.send(request);
            }
        });
    }

    /**
     * Every outcome schedules refreshRunnable again, so polling only ends once a success response
     * calls resetState. Failures that are not error responses, and error codes other than 30005,
     * retry after 1000 ms.
     */
    @SuppressWarnings("unchecked")
    private void handleUnfinishedResponse(final ApiCallbacks.Failure<Response.Unfinished_v2> callback, final Request.Unfinished_v2 request) {
        if (!(callback instanceof ApiCallbacks.Failure.ErrorResponse)) {
            handler.postDelayed(refreshRunnable, 1000);
            return;
        }

        final WrappedResponse<Response.Unfinished_v2> response =
                ((ApiCallbacks.Failure.ErrorResponse) callback).response;

        if (response.errorCode == 30005) {
            final UnfinishedInfo_v2 info = response.values.info;

            // switchState and fragment callbacks must run on the UI thread, while this failure
            // callback may not.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    handleUnfinishedInfo(info, request);
                    // Removes any run already queued, so only one refreshRunnable stays pending at
                    // the store's own interval.
                    stopRefreshLoop();
                    handler.postDelayed(refreshRunnable, store.getRefreshTimeInMilliseconds());
                }
            });
        } else {
            handler.postDelayed(refreshRunnable, 1000);
        }
    }

    /**
     * store is replaced before the show methods run, because switchState needs its order id. egt
     * is checked first, so a positive egt always leads to the bill. Otherwise, second=30 with
     * repairTime=60 gives JUST_BEGUN, and second=90 gives TOURING.
     */
    private void handleUnfinishedInfo(final UnfinishedInfo_v2 info, final Request.Unfinished_v2 request) {
        store = new JourneyStore(info, request);

        if (info.egt > 0) {
            showBill();
        } else if (info.second < info.repairTime) {
            showJustBegun();
        } else {
            showTouring();
        }
    }

    private void showTouring() {
        OfoApp.log("Unfinished order to TouringFragment");
        // Polling calls this on every tick. An existing TouringFragment is refreshed in place
        // rather than recreated, and the analytics event is logged only on entering the state.
        if (state == JourneyState.TOURING) {
            if (currentFragment instanceof TouringFragment) {
                ((TouringFragment)currentFragment).refresh();
            }
        } else {
            switchState(JourneyState.TOURING, null);
            Analytics.logEvent(R.string._event_travel_view, "Reboot");
        }
    }

    private void showJustBegun() {
        OfoApp.log("Unfinished order to JustBegunFragment");
        // Does nothing when the state is already current, so repeated polls do not rebuild the
        // fragment.
        if (state != JourneyState.JUST_BEGUN) {
            switchState(JourneyState.JUST_BEGUN, null);
        }
    }

    private void showBill() {
        OfoApp.log("Unfinished order to BillFragment");
        if (state != JourneyState.BILL) {
            switchState(JourneyState.BILL, null);
        }
    }

    private void notifyFragmentMapReady() {
        if (state == JourneyState.ABOUT_BEGIN) {
            try {
                ((AboutBeginFragment) getFragmentManager().findFragmentById(R.id.centered)).onWalkRouteFound();
            } catch (final Exception e) {
                ErrorLogger.log(e);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();

        // Overlays and camera are refreshed on every resume. locationHelper is reopened here
        // because onStop may have released it.
        refreshLocationMarker();
        moveCameraToLocation();

        // Camera Permission
        if (needsPermissionRequest()) {
            requestCameraPermission();
        } else if (!locationHelper.isOpen()) {
            try {
                locationHelper.open();
            } catch (IOException | RuntimeException e) {
                ErrorLogger.log(e);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    /**
     * On restricted devices the explanation dialog is shown instead of the system prompt. Request
     * code 2320 must match onRequestPermissionsResult.
     */
    private void requestCameraPermission() {
        if (PermissionHelper.DeviceCheck.isRestricted()) {
            PermissionHelper.DeniedDialog.show(true,
                    getActivity(), R.string.cancel, R.string.ofo_has_no_camera_privilege, permissionHelper);
        } else {
            ActivityCompat.requestPermissions(this, cameraPermissions, 2320);
        }
    }

    /**
     * Runtime permissions exist only from API 23, so below that this is always false.
     */
    private boolean needsPermissionRequest() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                !permissionHelper.hasPermissions(cameraPermissions);
    }

    private final Runnable refreshRunnable

        = new Runnable() {
        @Override
        public void run() {
            final Apis.UnfinishedApi unfinishedApi = new Apis.UnfinishedApi();
            final Request.Unfinished_v2 request = new Request.Unfinished_v2();
            request.timestamp = System.currentTimeMillis();

            unfinishedApi.onSuccess = new ApiCallbacks.SuccessCallback<Response.Unfinished_v2>() {
                @Override
                public void onResult(WrappedResponse<Response.Unfinished_v2> values) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            resetState();
                        }
                    });
                }
            };

            unfinishedApi.onFailure = new ApiCallbacks.FailureCallback<Response.Unfinished_v2>() {
                @Override
                public void onResult(final ApiCallbacks.Failure<Response.Unfinished_v2> callback) {
                    handleUnfinishedResponse(callback, request);
                }
            };

            unfinishedApi.send(request);
        }
    };

    private void startRefreshLoop() {
        refreshRunnable.run();
    }

    private void stopRefreshLoop() {
        handler.removeCallbacks(refreshRunnable);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // When a fragment has cleared trackingEnabled, locationHelper stays open while the
        // activity is stopped.
        if (trackingEnabled) {
            if (OfoApp.isTorchOn()) {
                OfoApp.setTorchOn(false);
            }

            locationHelper.release();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        // Uses the same key that onCreate reads back.
        outState.putParcelable("STORE_SAVED_INSTANCE_STATE",
                Parcels.wrap(store));
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * A new view is inflated for every call. Its background is set whenever the image callback
     * delivers it, and the marker title becomes the text.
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
     * getInfoWindow supplies the whole window, so no contents view is needed.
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

    @Override
    public void onScroll(final float v, final float v1) {
        // Scroll gestures are forwarded only while the start screen is shown.
        if (state == JourneyState.ABOUT_BEGIN) {
            try {
                ((AboutBeginFragment) getFragmentManager().findFragmentById(R.id.centered)).onMapScroll();
            } catch (final Exception e) {
                ErrorLogger.log(e);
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

    @Override
    public void onCameraChangeFinish(final CameraPosition cameraPosition) {

        // Distance is measured from the previous finished camera position, not from where the map
        // was last reset. For example, pans of 150 m and then 100 m never pass the 200 m check,
        // although the map moved 250 m in total.
        float distance = 0;

        // On the first camera change there is no previous target, so distance stays 0 and no reset
        // happens.
        if (lastCameraTarget != null) {
            distance = AMapUtils.calculateLineDistance(lastCameraTarget, cameraPosition.target);
        }

        lastCameraTarget = cameraPosition.target;

        // A map reset only happens while the spot1702 preference is positive and a car route is
        // not being fitted to the screen. In that mode the route start follows the map centre
        // instead of the device location.
        if (Preferences.getInteger("spot1702", 0) > 0 && distance > 200 && !ignoreCameraChange) {
            routeFromPoint = new LatLonPoint(cameraPosition.target.latitude, cameraPosition.target.longitude);
            resetMapAt(cameraPosition.target);
            notifyFragmentMapMoved();
        }

    }

    private void notifyFragmentMapMoved() {
        if (state == JourneyState.ABOUT_BEGIN) {
            try {
                ((AboutBeginFragment) getFragmentManager().findFragmentById(R.id.centered)).onMapMoved();
            } catch (final Exception e) {
                ErrorLogger.log(e);
            }
        }
    }

    @Override
    public void onBusRouteSearched(final BusRouteResult busRouteResult, final int i) {

    }

    @Override
    public void onDriveRouteSearched(final DriveRouteResult driveRouteResult, final int i) {

    }

    @Override
    public void onWalkRouteSearched(final WalkRouteResult walkRouteResult, final int i) {
        // The old route is removed even when the new search fails, so a failed search leaves no
        // stale route. Only code 1000 with at least one path draws a new one.
        if (walkRouteOverlay != null) {
            walkRouteOverlay.removeFromMap();
        }
        if (i == 1000) {
            if (walkRouteResult != null && walkRouteResult.getPaths() != null) {
                if (walkRouteResult.getPaths().size() > 0) {
                    notifyFragmentMapReady();
                    // Only the first returned path is drawn and labelled with its duration and
                    // distance.
                    final WalkPath walkPath = walkRouteResult.getPaths().get(0);
                    walkRouteOverlay = new LabeledWalkRouteOverlay(
                            this,
                            aMap,
                            walkPath,
                            walkRouteResult.getStartPos(),
                            walkRouteResult.getTargetPos(),
                            "时间:" + TextFormats.formatDuration((int)walkPath.getDuration()) + "\n" +
                                "距离:" + TextFormats.formatDistance((int)walkPath.getDistance()));
                    walkRouteOverlay.setNodeIconVisibility(false);
                    walkRouteOverlay.removeFromMap();
                    walkRouteOverlay.addToMap();
                    // Moves the camera; ignoreCameraChange set in the marker click keeps this from
                    // resetting the map.
                    walkRouteOverlay.zoomToSpan();
                }
            }
        }
    }

    @Override
    public void onRideRouteSearched(final RideRouteResult rideRouteResult, final int i) {

    }

    /**
     * A true argument switches the torch flag and locationHelper off and returns false. A false
     * argument switches both on and returns true, so the return value is the new on-state.
     */
    private boolean setTrackingEnabled(final boolean disable, final CheckBox checkBox) {
        if (disable) {
            OfoApp.setTorchOn(false);
            // handle error
            try {
                if (checkBox != null) {
                    checkBox.setChecked(false);
                }
                locationHelper.turnOff();
            } catch (final Exception e) {
                ErrorLogger.log(e);
            }
            return false;
        } else {
            // handle error
            OfoApp.setTorchOn(true);
            try {
                if (checkBox != null) {
                    checkBox.setChecked(true);
                }
                locationHelper.turnOn();
            } catch (final Exception e) {
                ErrorLogger.log(e);
            }
            return true;
        }
    }

    private void onTrackingToggled(final CheckBox checkBox) {
        if (needsPermissionRequest()) {
            requestCameraPermission();
        } else if (locationHelper.isOpen()) {
            // Passing the current torch state makes this a toggle: when the torch is on it is
            // turned off, and when off it is turned on.
            setTrackingEnabled(OfoApp.isTorchOn(), checkBox);
        } else {
            PermissionHelper.DeniedDialog.show(PermissionHelper.DeviceCheck.isRestricted(),
                    getActivity(), R.string.cancel, R.string.ofo_has_no_camera_privilege, permissionHelper);
        }
    }

    /**
     * On API 23 and later this checks only the camera permission and may request it. Below that,
     * it relies on locationHelper having opened.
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
            PermissionHelper.DeniedDialog.show(PermissionHelper.DeviceCheck.isRestricted(),
                    getActivity(), R.string.cancel, R.string.ofo_has_no_camera_privilege, permissionHelper);
            return false;
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The denied dialog appears unless this result is for request 2320 and every permission
        // was granted.
        if (requestCode != 2320 || !permissionHelper.isAllGranted(grantResults)) {
            PermissionHelper.DeniedDialog.show(false,
                    getActivity(), R.string.cancel,
                    R.string.ofo_has_no_camera_privilege, permissionHelper);
        }
    }

    private void bindInfoWindow(final Marker marker, final View infoWindow) {
        final TextView textView = (TextView) infoWindow.findViewById(R.id.info_window);

        String title = marker.getTitle();
        if (title != null) {
            textView.setText(title);
        }
    }
}
