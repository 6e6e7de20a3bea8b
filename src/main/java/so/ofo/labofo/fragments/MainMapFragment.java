/*
 * Hosts the home screen map and serves as the view for MainMapPresenter, which tells it when to
 * draw or clear bike and pile markers, fence polygons, red-packet circles, info windows and the
 * business food card. onViewCreated creates the presenter, picks a map implementation from the
 * cached location's country and binds a location callback; each fix updates mCameraPosition and
 * the map center, and the first fix starts a nearby-car search. Map callbacks (camera, zoom,
 * clicks, load) are passed back to the presenter or used to restyle operation fences, and
 * updateMarkerInfo builds marker pop-ups from a marker's attached fence object or its title. The
 * map adapter's lifecycle follows the fragment's, so initMapByType must have run before onResume,
 * onPause, onSaveInstanceState or onDestroy. Results from the pile-search, parking-area and
 * stop-rules screens come back through onActivityResult, which leads on to login or the scan and
 * manual plate-entry flows.
 */
package so.ofo.labofo.fragments;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.zenvevel.login.ui.LoginManager;
import com.zenvevel.login.ui.model.LoginUtils;
import com.zenvevel.map.common.IMap;
import com.zenvevel.map.common.IMapView;
import com.zenvevel.map.model.CommonPosition;
import com.zenvevel.map.model.ICircle;
import com.zenvevel.map.model.IMarker;
import com.zenvevel.map.model.IPolygon;
import com.zenvevel.map.model.LatLngWrapper;
import com.zenvevel.map.model.MarkerOptionWrapper;
import com.zenvevel.map.model.SearchRouteResult;
import com.zenvevel.pandora.BaseFragment;
import com.zenvevel.pandora.PandoraModule;
import com.zenvevel.pandora.location.LocationCache;
import so.ofo.labofo.neogeo.LocationInfo;
import com.zenvevel.pandora.location.WrappedAMapLocation;
import com.zenvevel.pandora.model.commercial.AdDetail;
import com.zenvevel.pandora.neogeo.MockLocation;
import com.zenvevel.pandora.neogeo.PositioningHub;
import com.zenvevel.pandora.neogeo.Utils;
import com.zenvevel.pandora.patch.PatchInstaller;
import com.zenvevel.pandora.track.StatisticEvent;
import com.zenvevel.pandora.utils.CollectionUtils;
import com.zenvevel.pandora.utils.LogUtil;
import com.zenvevel.pandora.utils.PreferencesManager;
import com.zenvevel.pandora.utils.RxSchedulers;
import com.zenvevel.pandora.utils.android.NetworkUtils;
import com.zenvevel.pandora.utils.common.ScreenUtils;
import com.zenvevel.pandora.utils.image.ImageLoaderHelper;
import com.zenvevel.pandora.utils.image.LoaderOptions;
import com.zenvevel.route.OfoRouter;
import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.android.FragmentEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import so.ofo.labofo.OfoApp;
import so.ofo.labofo.R;
import com.zenvevel.pandora.activities.base.BaseActivity;
import so.ofo.labofo.activities.HomeActivity;
import so.ofo.labofo.adt.FenceInfo;
import so.ofo.labofo.api.Response;
import so.ofo.labofo.api.Static;
import so.ofo.labofo.constants.ResourceAB;
import so.ofo.labofo.contract.journey.MainMapContract;
import so.ofo.labofo.fragments.journey.MainInteractiveListener;
import so.ofo.labofo.fragments.journey.MapOperatorCallback;
import so.ofo.labofo.model.JourneyConstants;
import so.ofo.labofo.model.NearBusinessInfo;
import so.ofo.labofo.presenters.MainMapPresenter;
import so.ofo.labofo.utils.inner.MapUtils;
import so.ofo.labofo.utils.inner.OrderUtils;
import so.ofo.labofo.views.widget.RatingBar;
import so.ofo.labofo.views.widget.TuanBuyVoucherWidget;

/**
 * Home main map.
 */
public class MainMapFragment extends BaseFragment implements IMap.OnMapOperatorCallback,
        MainMapContract.View, MapOperatorCallback {

    /**
     * Zoom level rather than an angle: onViewCreated and refreshByJourneyStatus reset mZoomLevel
     * to it, so the camera returns to this zoom after a view rebuild or a journey status change.
     */
    public static final int DEFAULT_CAMERA_ANGLE = 17;
    /**
     * Zoom threshold in onZoomChange: above it, operation fences that would otherwise be yellow
     * are drawn transparent.
     */
    private final static int OPERATE_FENCE_CAMERA_ANGLE = 16;
    /**
     * Vertical offset in pixels for 110dp, used in three places: negated as the map-center offset,
     * half of it added to the stub height in onViewCreated, and added to the top and bottom
     * padding in the fit-to-points zoomCamera.
     */
    private static final int DEFAULT_CENTER_Y_POSITION = ScreenUtils.dpToPxInt(OfoApp.getAppContext(), 110);
    /**
     * Last zoom handed to animateCamera, reused when the first fix arrives, when a new map type is
     * built and in onMapLoaded.
     */
    private float mZoomLevel;

    /**
     * Main map container.
     */
    private FrameLayout mMapContainer;

    /**
     * Bike marker tips.
     */
    private View mMarkerTips;

    /**
     * Tip that opens the pile search with request code 10009; it is hidden whenever the riding tip
     * is shown or hidden, so the two tips are never visible together through these methods.
     */
    private View mMarkerPilesTips;
    /**
     * Info view.
     */
    private View mCurrentInfoWindowView;

    /**
     * The Center marker.
     */
    private IMarker mCenterMarker;

    /**
     * Animator set.
     */
    private AnimatorSet mCenterPositionAnimator;

    /**
     * Marker center.
     */
    private ImageView mIvMarkerCenter;

    /**
     * Overlay holding the center pin; its visibility is the check in isCenterMapVisible, which
     * gates showNearRidingPopup.
     */
    private FrameLayout layoutCenterMap;

    /**
     * Dot inside the center pin that mCenterPositionAnimator pulses; showCenterMarker hides it
     * when the themed pin drawable has loaded.
     */
    private ImageView ivCenterMarkerPoint;

    /**
     * The red packet range displaying.
     */
    private IMarker mMarkerWrapper;

    /**
     * Circle drawn around mMarkerWrapper by showRedPacketArea; clearRedPacketArea removes it but
     * keeps the reference.
     */
    private ICircle mRedPacketCircleWrapper;

    /**
     * Show parking fences.
     */
    private List<IPolygon> mShownPolygonList = new ArrayList<>();

    /**
     * The current camera position.
     */
    private LatLngWrapper mCameraPosition;

    /**
     * Map returned by the current adapter and replaced on each initMapByType. animateCamera,
     * showLocationCenterMap, refreshByJourneyStatus, fixedRefreshMap and
     * getLatLngFromScreenPosition check it for null; the other callers expect it to be set.
     */
    private IMap mImap;

    /**
     * Owns the map view inside mMapContainer; the fragment's resume, pause, save and destroy
     * events are forwarded to it, and initMapByType destroys it before building a replacement.
     */
    private IMapView mapViewAdapter;

    /**
     * Operation fence tip view
     */
    private TextView mFenceTipTv;
    /**
     * Container of mFenceTipTv: showOperatePopup shows it, while hideOperatePopup and
     * showBusinessInfo hide it.
     */
    private View mOperationFenceTipView;

    /**
     * Set in onViewCreated before initMapByLocation, which already calls showMarkersByType on it.
     */
    private MainMapContract.Presenter mPresenter;
    /**
     * Yellow bee car walk tips.
     */
    private String mYellowBeeCarTips;
    /**
     * Views for food cards.
     */
    private RelativeLayout mFoodCardRootView;
    /**
     * The views below make up the food card at the bottom of the map and are filled by
     * showMapBottomBusinessInfo from a NearBusinessInfo.
     */
    private TuanBuyVoucherWidget mTuanBuyVoucher;
    private RatingBar mRatingBar;
    private ImageView mBusinessInfoLogo;
    private TextView mTvBusinessName;
    private TextView mTvAverageCost;
    private TextView mTvDiscountInfo;
    /**
     * True when the last first-locate position was a MockLocation; a real fix arriving afterwards
     * counts as a first locate again, so the map is re-centered on it.
     */
    private boolean mIsCurrentLocationMocked;
    /**
     * Food card journey info window.
     */
    private View mFoodCardsInfoWindow;
    /**
     * The view of no parking popup.
     */
    private View mNoParkingPopupView;

    /**
     * -1 means no map has been built; initMapByLocation uses 0 for a location in "中国" or an
     * unknown location and 1 for any other country, and rebuilds the map only when this value
     * changes.
     */
    private int mCurrentMapType = -1;
    /**
     * Main interactive callback.
     */
    private MainInteractiveListener mListener;

    /**
     * Business info.
     */
    private NearBusinessInfo mBusinessInfo;

    /**
     * The journey status.
     */
    private JourneyConstants.JourneyStatus mJourneyStatus;
    /**
     * A nullable Boolean: onMapClick reads it through Boolean.TRUE.equals, so null counts as
     * false. showMapBottomBusinessInfo sets it true and showLocationCenterMap sets it false.
     */
    private Boolean mIsFoodCardStatus; // 美食卡状态

    /**
     * Operation fences currently drawn, each holding its polygon, so onZoomChange can recolour
     * them and removeNearbyFences can remove them.
     */
    private ArrayList<FenceInfo> operateFences = new ArrayList<>();

    /**
     * Plain factory; the fragment takes no arguments, and the presenter and listener are attached
     * later.
     */
    public static MainMapFragment newInstance() {
        return new MainMapFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_main_map, container, false);
    }

    /**
     * Startup order matters here: the presenter is created first, then the views are looked up,
     * then the map is built, since initMapByLocation needs both mMapContainer and mPresenter.
     */
    @Override
    public void onViewCreated(final View parent, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(parent, savedInstanceState);
        mZoomLevel = DEFAULT_CAMERA_ANGLE;
        // Reset to -1 so a recreated view always gets a new map, even when the country type
        // matches the one used before.
        mCurrentMapType = -1;
        setPresenter(new MainMapPresenter(this));
        mMapContainer = parent.findViewById(R.id.view_map_container);
        mMarkerTips = parent.findViewById(R.id.marker_tips);
        mMarkerPilesTips = parent.findViewById(R.id.marker_piles_tips);
        layoutCenterMap = parent.findViewById(R.id.center_marker_map);
        ivCenterMarkerPoint = parent.findViewById(R.id.center_point_in_marker);
        mIvMarkerCenter = parent.findViewById(R.id.iv_marker_center);
        // The cached location may be null; the map is then built as type 0 and the camera is not
        // moved.
        initMapByLocation(LocationCache.getInstance().getLocationInfo());
        // Any home screen (HomeActivity or the older journey.MainActivity) is the component
        // the location callback follows.
        final BaseActivity activity = (BaseActivity) getActivity();
        // The callback is bound together with the host activity passed in.
        Utils.bindLocationCallback(new PositioningHub.CallbackTracker() {
            @Override
            public void onPosition(@NonNull CommonPosition commonPosition) {

                final boolean bIsMock = commonPosition instanceof MockLocation;
                // Because && binds tighter than ||, this reads (real fix after a mocked one) OR
                // (no map or no center yet); for example, a real fix with mIsCurrentLocationMocked
                // true gives true even when the map already has a center.
                final boolean bFirstLocate = !bIsMock && mIsCurrentLocationMocked ||
                        (mImap == null || mImap.getCenter() == null);

                final LatLngWrapper wrapper = new LatLngWrapper(commonPosition.getLatitude(),
                        commonPosition.getLongitude());

                if (bFirstLocate) {
                    // Only a WrappedAMapLocation rechecks the map type, moves the camera and
                    // re-adds the center pin; any other first position still runs the nearby
                    // search below.
                    if (commonPosition instanceof WrappedAMapLocation) {
                        initMapByLocation(LocationCache.getInstance().getLocationInfo());
                        mListener.setLocationButtonStatus(3);
                        animateCamera(mZoomLevel, wrapper, false);
                        addLocationCenterMarker();
                    }
                    // Recording the mock state here is what makes the next real fix count as a
                    // first locate.
                    mIsCurrentLocationMocked = bIsMock;
                    mPresenter.searchNearbyCars(wrapper);
                    mPresenter.clearRedPacketMarkers();
                } else {
                    // Reached only when mImap and its center exist, since a null map makes
                    // bFirstLocate true; later fixes go to addPointAt instead of starting a new
                    // nearby search.
                    mImap.addPointAt(wrapper);
                }
                // Every fix overwrites the camera position, which is the start point for walk
                // routes and pile distances until the camera next moves.
                mCameraPosition = wrapper;
                if (mImap != null) {
                    mImap.setCenter(wrapper);
                }

            }
        }, activity);
        mOperationFenceTipView = parent.findViewById(R.id.layout_fence_tip);
        mFenceTipTv = parent.findViewById(R.id.layout_fence_tv);
        // Without LinkMovementMethod the ClickableSpan added by getOperateFenceTipStringSpan would
        // not receive taps.
        mFenceTipTv.setMovementMethod(LinkMovementMethod.getInstance());

        // 修正地图控件偏移量
        mMapContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // 判断layout完成
                if (ViewCompat.isLaidOut(mMapContainer)) {
                    // The stub height is half the container height plus half the offset; for
                    // example, a 1000px container with a 330px offset gives 500 + 165 = 665px.
                    int mapCenterY = mMapContainer.getHeight() / 2;
                    mapCenterY += DEFAULT_CENTER_Y_POSITION / 2;
                    parent.findViewById(R.id.view_stub).getLayoutParams().height = mapCenterY;
                    // Removing the listener makes the adjustment run once, on the first pass in
                    // which the container has been laid out.
                    mMapContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });

        mFoodCardRootView = parent.findViewById(R.id.food_card_rootView);
        mRatingBar = parent.findViewById(R.id.ratingBar);
        mBusinessInfoLogo = parent.findViewById(R.id.iv_business_logo);
        mTvBusinessName = parent.findViewById(R.id.tv_business_name);
        mTuanBuyVoucher = parent.findViewById(R.id.tuan_buy_voucher);
        mTvAverageCost = parent.findViewById(R.id.tv_average_cost);
        mTvDiscountInfo = parent.findViewById(R.id.tv_discount_info);
        // A tap on the card is tracked and then opens the business page, or the login screen if
        // the user is not logged in.
        mFoodCardRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticEvent.trackClick(R.string.storedetail_click, "storedetail_click");
                routerFoodCardPage();
            }
        });
        mMarkerPilesTips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticEvent.trackClick(R.string.search_parking_pile_suggestion_icon, "pile_search_annotation");
                // Request code 10009 is handled in onActivityResult, which passes the chosen place
                // on to the parking-area screen.
                OfoRouter.getInstance().route("poi-search").navigate(MainMapFragment.this, 10009);
            }
        });
    }

    /**
     * Builds a map only when the country type changes; for example, going from a location in "中国"
     * (type 0) to one abroad (type 1) destroys the old map, builds the other implementation, moves
     * the camera to the location at mZoomLevel and asks the presenter to redraw markers.
     */
    private void initMapByLocation(LocationInfo locationInfo) {
        int newType = (locationInfo == null || "中国".equals(locationInfo.getCountry())) ? 0 : 1;
        if (mCurrentMapType != newType) {
            initMapByType(newType);
            if (null != locationInfo) {
                animateCamera(mZoomLevel,
                        new LatLngWrapper(locationInfo.getLatitude(), locationInfo.getLongitude()),
                        false);
            }
            mCurrentMapType = newType;
            // A freshly built map starts empty, so markers are requested again after each rebuild.
            mPresenter.showMarkersByType(120);
        }

    }

    private void initMapByType(int type) {
        // The old adapter is destroyed before the new one replaces it.
        if (mapViewAdapter != null) {
            mapViewAdapter.onDestroy();
        }
        mapViewAdapter = MapUtils.createMapView(type, mMapContainer);
        // The adapter is created with no saved state, so a rebuilt map does not restore its
        // earlier camera or overlays.
        mapViewAdapter.onCreate(null);
        mImap = mapViewAdapter.getMap(getContext());
        // If the adapter returns no map, the operator callback, center offset and location icon
        // are all skipped, and mImap stays null.
        if (mImap != null) {
            mImap.setMapOperatorCallback(this);
            mapViewAdapter.setMapCenterOffsetY(-DEFAULT_CENTER_Y_POSITION);
            // The location icon bitmap is decoded or built on a background thread;
            // ResourceAB.shopFlagDefault chooses between the large parking icon and the
            // presenter-built nearby icon.
            RxSchedulers.runInBackground(new Runnable() {
                @Override
                public void run() {
                    if (ResourceAB.shopFlagDefault) {
                        mImap.setLocationIcon(NBSBitmapFactoryInstrumentation.decodeResource(PandoraModule.getContext()
                                .getResources(), R.drawable.parking_icon_big));
                    } else {
                        mImap.setLocationIcon(mPresenter.createMarkerIcon(R.drawable.img_bike_nearby_big,
                                "ofo_nearby_big_icon"));
                    }
                }
            });
        }

    }

    /**
     * The location callback, showMapBottomBusinessInfo and showScanQROrManually's first branch
     * call the listener without a null check, so the host sets it before those run.
     */
    public void setMainInteractiveListener(MainInteractiveListener listener) {
        mListener = listener;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped on detach so the fragment keeps no reference to its former host; the callers
        // that check it simply skip their calls afterwards.
        mListener = null;
    }

    @Override
    public void setPresenter(MainMapContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public <T> LifecycleTransformer<T> getDestroyEvent() {
        // Binds streams to DESTROY_VIEW, so subscriptions end with the view rather than with the
        // fragment instance.
        return bindUntilEvent(FragmentEvent.DESTROY_VIEW);
    }

    @Override
    public Activity activity() {
        return getActivity();
    }

    @Override
    public void showCarNum(String title) {
        mImap.setCityCode(title);
    }

    @Override
    public void updateLocation(boolean isFirstLocationInNavigate) {
        mImap.setMyLocationEnabled(isFirstLocationInNavigate);
    }

    @Override
    public void onNearByBikeRefreshSuccess(LatLngWrapper latLngWrapper) {
        mImap.moveCameraTo(latLngWrapper);
    }

    @Override
    public IMarker addMarker(@NonNull MarkerOptionWrapper markerOptionWrapper) {
        return mImap.addMarker(markerOptionWrapper);
    }

    @Override
    public List<IMarker> addMarkers(@NonNull List<MarkerOptionWrapper> markerOptions) {
        return mImap.addMarkers(markerOptions);
    }

    /**
     * A null position is ignored. Otherwise the map is cleared and rebuilt in order: center pin,
     * fences, cars and nearby items for the position, then a zoom based on the distance from the
     * position to the screen's top-left corner (0, 0), truncated to an int.
     */
    @Override
    public void refreshNearByInfo(LatLngWrapper latLngWrapper, boolean isUserMove) {
        if (latLngWrapper != null) {
            showCenterMarker();
            mImap.clear();
            addLocationCenterMarker();
            mPresenter.refreshFences();
            mPresenter.searchCarsAt(latLngWrapper, false);
            mPresenter.refreshNearbyAt(latLngWrapper);
            float distanceBetweenWrappers = MapUtils.distanceBetweenWrappers(latLngWrapper,
                    getLatLngFromScreenPosition(0, 0));
            mPresenter.moveToLocationWithZoom(latLngWrapper, (int) distanceBetweenWrappers);
            mImap.setTrafficEnabled(true);
        }
    }

    @Override
    public void showYellowBeeInfoWindow() {
        // The center pin is re-added with the title "nearbyYellowBeeCar", so updateMarkerInfo
        // answers it with the yellow-bee window.
        addLocationCenterMarkerWithInfoWindow();
    }

    @Override
    public void showPiles(ArrayList<MarkerOptionWrapper> markerOptionsList) {
        showCenterMarker();
        // Old pile markers are removed by tag first, so repeated calls replace the piles instead
        // of stacking duplicates.
        mImap.removeMarkerByTag("parking_piles_home");
        mImap.setTrafficEnabled(true);
        mImap.addMarkers(markerOptionsList);
    }

    @Override
    public void showSearchPilesWindow() {
        StatisticEvent.trackView(R.string.search_parking_pile_suggestion_icon, "pile_search_annotation");
        mMarkerPilesTips.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideSearchPilesWindow() {
        mMarkerPilesTips.setVisibility(View.GONE);
    }

    @Override
    public void removeCenterMarker() {
        hideCenterMarker();
    }

    @Override
    public void addLocationMarker() {
        addLocationCenterMarker();
    }

    @Override
    public void refreshCenterMarker() {
        showCenterMarker();
    }

    /**
     * A marker carrying a Response.Fence always gets a new, uncached fence window. Other markers
     * are handled by title: an empty title gets no window; a title equal to the cached view's tag
     * reuses that view; otherwise a window is built by title and cached, unless it is a yellow-bee
     * or pile window.
     */
    @Override
    public View updateMarkerInfo(IMarker marker) {
        View infoWindow = null;
        if (marker.getObject() instanceof Response.Fence) {
            final Response.Fence popfence = (Response.Fence) marker.getObject();
            infoWindow = getParkingFencePopup(popfence);
        } else {
            String title = marker.getTitle();
            if (TextUtils.isEmpty(title)) {
                return infoWindow;
            }
            if (mCurrentInfoWindowView != null && title.equals(mCurrentInfoWindowView.getTag())) {
                if (title.equals("business_info")) {
                    // The cached business window is mFoodCardsInfoWindow itself, so this call
                    // updates its text in place from the current mBusinessInfo before the view is
                    // returned.
                    getBusinessInfoWindow(title);
                }
                return mCurrentInfoWindowView;
            }
            switch (title) {
                case "nearbyYellowBeeCar":
                    infoWindow = getYellowBeeCarInfoWindow(title);
                    break;
                case "business_info":
                    infoWindow = getBusinessInfoWindow(title);
                    break;
                case "parking_piles_home":
                    infoWindow = updatePilesWindowInfo(marker);
                    break;
                default:
                    // With ResourceAB.shopFlagDefault set, every other title gets a distance
                    // window like a pile; otherwise the title is the key for the presenter's
                    // distance text.
                    if (ResourceAB.shopFlagDefault) {
                        infoWindow = updatePilesWindowInfo(marker);
                    } else {
                        infoWindow = updateNearByCarWindowInfo(title);
                    }
                    break;
            }
            // Yellow bee windows are never cached, because their text depends on the journey
            // status and on a route result that arrives later; nor are pile windows, whose
            // markers share one title.
            if (infoWindow != null && !title.equals("nearbyYellowBeeCar") && !title.equals("parking_piles_home")) {
                infoWindow.setTag(title);
                mCurrentInfoWindowView = infoWindow;
            }
        }
        return infoWindow;
    }

    /**
     * Shows the straight-line distance from mCameraPosition to the marker, rounded to whole metres
     * (for example 123.6 becomes 124); mCameraPosition must already have been set by a fix or a
     * camera change.
     */
    private View updatePilesWindowInfo(IMarker marker) {
        View infoWindow = null;
        if (marker != null) {
            infoWindow = LayoutInflater.from(getActivity()).inflate(R.layout.parking_info_window_home, null);
            TextView distanceTv = (TextView) infoWindow.findViewById(R.id.info_window);
            distanceTv.setMaxLines(2);
            long distance = Math.round(AMapUtils.calculateLineDistance(
                    new LatLng(mCameraPosition.latitude, mCameraPosition.longitude),
                    new LatLng(marker.getPosition().latitude, marker.getPosition().longitude)));
            distanceTv.setText("距离" + distance + "米");
        }
        return infoWindow;

    }

    /**
     * The text depends on the journey: an active journey shows a fixed prompt, otherwise it shows
     * mYellowBeeCarTips, which searchWalkRouterAndShowInfoWindow fills and which stays null until
     * a walk route has arrived.
     */
    private View getYellowBeeCarInfoWindow(String title) {
        View infoWindow = null;
        if (title != null) {
            infoWindow = LayoutInflater.from(getContext()).inflate(R.layout.pop_yellow_bee_car_info, null);
            TextView tvYellowBeeCar = (TextView) infoWindow.findViewById(R.id.tv_yellow_bee_car);
            if (OrderUtils.isJourneyActive(mJourneyStatus)) {
                tvYellowBeeCar.setText(R.string.find_yellow_bee_car);
            } else {
                tvYellowBeeCar.setText(mYellowBeeCarTips);
            }
            TextView tvYellowBeeCarLink = (TextView) infoWindow.findViewById(R.id.tv_yellow_bee_car_link);
            tvYellowBeeCarLink.setText(R.string.look_yellow_bee_detail);
            tvYellowBeeCarLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (OrderUtils.isJourneyActive(mJourneyStatus)) {
                        // 消息通知活动事件跟踪
                        StatisticEvent.trackClick(R.string.reminder_riding_click, "bike_riding");
                        // During an active journey the order number is appended to the page
                        // address before it is wrapped by Static.getOrderUrl; otherwise only the
                        // base address is used.
                        OfoRouter.getInstance().route("common-web").withString("url",
                                Static.getOrderUrl(getString(R.string.url_yellow_bee) + OrderUtils.getOrderNumber())).navigate();
                    } else {
                        StatisticEvent.trackClick(R.string.reminder_map_click, "bike_map");
                        OfoRouter.getInstance().route("common-web").withString("url",
                                Static.getOrderUrl(getString(R.string.url_yellow_bee))).navigate();
                    }
                }
            });
        }
        return infoWindow;
    }

    /**
     * Gets business info window.
     *
     * @param title the title of info window
     * @return info window content view
     */
    private View getBusinessInfoWindow(String title) {
        View infoWindow = null;
        StatisticEvent.trackView(R.string.promodetail_view, "promodetail_view");
        if (title != null) {
            if (mFoodCardsInfoWindow == null) {
                mFoodCardsInfoWindow = LayoutInflater.from(getContext()).inflate(R.layout.pop_business_info, null);
            }
            TextView tvDiscountDesc = (TextView) mFoodCardsInfoWindow.findViewById(R.id.tv_discount_desc);
            if (mBusinessInfo != null) {
                tvDiscountDesc.setText(mBusinessInfo.title);
            }
            mFoodCardsInfoWindow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StatisticEvent.trackClick(R.string.promodetail_click, "promodetail_click");
                    routerFoodCardPage();
                }
            });
            infoWindow = mFoodCardsInfoWindow;
        }
        return infoWindow;
    }

    /**
     * Does nothing without business info; the login check decides between the business page and
     * the login route.
     */
    private void routerFoodCardPage() {
        if (mBusinessInfo != null) {
            if (PandoraModule.getLoginModule().isLoggedIn()) {
                OfoRouter.getInstance().route("common-web").withString("url", mBusinessInfo.navigationUrl)
                        .navigate();
            } else {
                OfoRouter.getInstance().route("login").navigate();
            }
        }
    }
    /**
     * The marker title is the key both for the presenter's distance text and for loadBusinessInfo
     * when the text is tapped.
     */
    private View updateNearByCarWindowInfo(String title) {
        View infoWindow = null;
        if (title != null) {
            infoWindow = LayoutInflater.from(getContext()).inflate(R.layout.map_info_window, null);
            TextView distanceTv = (TextView) infoWindow.findViewById(R.id.info_window);
            distanceTv.setText(mPresenter.getDistanceText(title));
            distanceTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mPresenter.loadBusinessInfo(title);
                }
            });
        }
        return infoWindow;
    }

    @Override
    public void onMapStatusChange() {
        // Skipped once detached, because onDetach clears the listener.
        if (mListener != null) {
            mListener.setLocationButtonStatus(1);
            mListener.onMapStatusChanged();
        }
    }

    @Override
    public void onMapCameraChanged(LatLngWrapper latLngWrapper, float zoomLevel) {
        // The stored position follows the camera, so later pile distances and walk routes start
        // from the camera center rather than from the last fix.
        mCameraPosition = latLngWrapper;
        mPresenter.setNearbyVisible(false);
        if (zoomLevel > 200) {
            mPresenter.moveToLocation(latLngWrapper);
        }
    }

    /**
     * Needs both a map and a network connection; offline it shows a toast and leaves the map as it
     * is. It then clears the map, leaves food-card mode, stops map refresh, re-adds the center pin
     * and takes the current map center as the camera position.
     */
    @Override
    public void showLocationCenterMap() {
        if (mImap != null) {
            if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                showToast(R.string.error_tip_no_network);
                return;
            }
            mImap.clear();
            mIsFoodCardStatus = false;
            mPresenter.setMapRefreshEnabled(false);
            addLocationCenterMarker();
            mCameraPosition = mImap.getCenter();
            showCenterMarker();
            mPresenter.clearRedPacketMarkers();
        }
    }

    @Override
    public void hideBussnessView() {
        mFoodCardRootView.setVisibility(View.GONE);
    }

    /**
     * The status is stored and the zoom reset before the map and network checks, so onMapLoaded
     * can apply the status later. The map is recycled unless touring, and the operation tip is
     * hidden unless about to begin. In an active journey car markers are cleared through
     * setMapMode, the same call clearMarkerByTitle uses.
     */
    @Override
    public void refreshByJourneyStatus(JourneyConstants.JourneyStatus journeyStatus) {
        mJourneyStatus = journeyStatus;
        mZoomLevel = DEFAULT_CAMERA_ANGLE;
        if (mImap == null) {
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            showToast(R.string.error_tip_no_network);
            return;
        }
        if (null != mPresenter) {
            mPresenter.showJourneyStatus(mJourneyStatus);
        }
        if (mJourneyStatus != JourneyConstants.JourneyStatus.TOURING) {
            mImap.recycle();
        }
        if (JourneyConstants.JourneyStatus.ABOUT_BEGIN != mJourneyStatus) {

            hideOperatePopup();
        }

        if (mPresenter != null && OrderUtils.isJourneyActive(mJourneyStatus)) {
            mImap.setMapMode("nearbyYellowBeeCar");
            mImap.setMapMode("nearbyCar");
            // With no fence polygon shown and bicycle type 2 the presenter stops refreshing; in
            // every other active-journey case the center pin is re-added.
            if (CollectionUtils.isEmpty(mShownPolygonList) && OrderUtils.getBicycleType() == 2) {
                mPresenter.stopMapRefresh();
            } else {
                addLocationCenterMarker();
            }
        }
    }

    @Override
    public void dismissMarker() {
        hideCenterMarker();
        clearRedPacketArea();
    }

    @Override
    public void clearAnimation() {
        stopCenterMarkerAnimation();
    }

    @Override
    public void onMarkerClick(IMarker bikeMarker) {
        mPresenter.onMarkerClick(bikeMarker);
    }

    @Override
    public void onInfoWindowClickListener(IMarker bikeMarker) {

    }

    /**
     * Removes the circle and hides the stored marker's window but keeps both references, so
     * calling it again only repeats the same remove and hide calls.
     */
    private void clearRedPacketArea() {
        if (null != mRedPacketCircleWrapper) {
            mRedPacketCircleWrapper.remove();
        }
        if (null != mMarkerWrapper) {
            mMarkerWrapper.hideInfoWindow();
        }
    }

    @Override
    public void clearRedPackageCircle() {
        clearRedPacketArea();
    }

    @Override
    public IMap getMap() {
        return mImap;
    }

    @Override
    public void showRedPacketArea(double range, IMarker markerWrapper) {
        // The new marker is stored before clearing, so the clear removes the previous circle and
        // hides the new marker's window, which the next line shows again.
        mMarkerWrapper = markerWrapper;
        clearRedPacketArea();
        mMarkerWrapper.showInfoWindow();
        int strokeColor = getResources().getColor(R.color.red_packet_stroke_color);
        int fillColor = getResources().getColor(R.color.red_packet_fill_color);
        // The 2dp stroke is converted to pixels; the range is truncated to an int, so 150.9
        // becomes 150.
        int strokeWidth = (int) ScreenUtils.dpToPx(getContext(), 2);
        mRedPacketCircleWrapper = mImap.addCircle(mMarkerWrapper.getPosition(),
                (int) range, fillColor, strokeColor, strokeWidth);
        StatisticEvent.trackView(R.string._view_event_red_packet_167, "normal");
    }

    @Override
    public void showMarkerInfoWindow(IMarker markerWrapper) {
        markerWrapper.showInfoWindow();
    }

    /**
     * Starts an asynchronous walk-route search from mCameraPosition to the marker. On the result
     * the tip text is built from the first path's duration and distance, and the marker's window
     * is shown only when no fence polygon is on the map. Errors in either stage are only logged.
     */
    @Override
    public void searchWalkRouterAndShowInfoWindow(final IMarker bikeMarker) {
        try {
            // 步行到黄车
            RouteSearch routeSearch = new RouteSearch(getActivity());
            RouteSearch.OnRouteSearchListener listener = new RouteSearch.OnRouteSearchListener() {
                @Override
                public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

                }

                @Override
                public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int i) {

                }

                @Override
                public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {
                    try {
                        // An empty path list makes get(0) throw; the catch below logs it and the
                        // tip keeps its previous value.
                        mYellowBeeCarTips = getActivity().getResources()
                                .getString(R.string.look_yellow_time_and_distance,
                                        MapUtils.formatDurationMinutes((int) walkRouteResult.getPaths().get(0)
                                                .getDuration()),
                                        MapUtils.formatDistanceShort((int) walkRouteResult.getPaths().get(0)
                                                .getDistance()));
                        if (CollectionUtils.isEmpty(mShownPolygonList)) {
                            bikeMarker.showInfoWindow();
                            // 消息通知活动事件跟踪
                            StatisticEvent.trackView(R.string.reminder_riding_view, "bike_map");
                        }
                    } catch (Exception e) {
                        LogUtil.error("show yellowBee infoWindow failed");
                    }
                }

                @Override
                public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {
                }
            };
            routeSearch.setRouteSearchListener(listener);
            LatLonPoint startPoint = new LatLonPoint(mCameraPosition.latitude, mCameraPosition.longitude);
            LatLonPoint endPoint = new LatLonPoint(bikeMarker.getPosition().latitude,
                    bikeMarker.getPosition().longitude);
            RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(startPoint, endPoint);
            // The route search calls the listener set above when it finishes; this method returns
            // before that.
            RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(fromAndTo, 0);
            routeSearch.calculateWalkRouteAsyn(query);
        } catch (Exception e) {
            LogUtil.error("walk route failed");
        }
    }

    /**
     * Detached fragments are skipped because the colours need resources. Each polygon is added to
     * mShownPolygonList so that removeShownFence can remove it later.
     */
    @Override
    public void showParkingFence(ArrayList<LatLngWrapper> wrapperList) {
        if (getActivity() != null) {
            int strokeColor = getResources().getColor(R.color.parking_stroke_color);
            int fillColor = getResources().getColor(R.color.parking_fill_color);
            int strokeWidth = (int) ScreenUtils.dpToPx(getContext(), 2);
            mShownPolygonList.add(mImap.addPolygon(wrapperList, strokeWidth, strokeColor, fillColor));
        }
    }

    /**
     * Same as showParkingFence but with the red-packet colours; the polygon joins the same list.
     */
    @Override
    public void showFinishRedPacketFence(ArrayList<LatLngWrapper> wrapperList) {
        if (getActivity() != null) {
            int strokeColor = getResources().getColor(R.color.red_packet_stroke_color);
            int fillColor = getResources().getColor(R.color.red_packet_fill_color);
            int strokeWidth = (int) ScreenUtils.dpToPx(getContext(), 2);
            mShownPolygonList.add(mImap.addPolygon(wrapperList, strokeWidth, strokeColor, fillColor));
        }
    }

    /**
     * Same pattern with the forbidden-parking colours, also tracked in mShownPolygonList.
     */
    @Override
    public void showForbiddenParking(ArrayList<LatLngWrapper> wrapperList) {
        if (getActivity() != null) {
            int strokeColor = getResources().getColor(R.color.forbidden_fence_stroke_color);
            int fillColor = getResources().getColor(R.color.forbidden_fence_fill_color);
            int strokeWidth = (int) ScreenUtils.dpToPx(getContext(), 2);
            mShownPolygonList.add(mImap.addPolygon(wrapperList, strokeWidth, strokeColor, fillColor));
        }
    }

    @Override
    public void showOperationFences(FenceInfo fenceInfo) {
        if (getActivity() != null) {
            int fillYellowColor = getResources().getColor(R.color.color_f8f3d0);
            int strokeYellowColor = getResources().getColor(R.color.color_ffcc00);
            int strokeWidth = (int) ScreenUtils.dpToPx(getContext(), 3);
            int fillColor;

            // Inside the fence and farther from its border than getMarginFromBorderLine, the fill
            // is transparent; otherwise it is yellow. onZoomChange applies the same rule again as
            // the zoom changes.
            if (fenceInfo.isInFence && fenceInfo.margin > getMarginFromBorderLine()) {
                fillColor = getResources().getColor(R.color.transparent);
            } else {
                fillColor = fillYellowColor;
            }

            // The polygon is stored on the FenceInfo itself, which is how onZoomChange and
            // removeNearbyFences reach it.
            fenceInfo.iPolygon = mImap.addPolygon(fenceInfo.wrapperList, strokeWidth, strokeYellowColor, fillColor);
            operateFences.add(fenceInfo);
        }
    }

    @Override
    public void showOperatePopup(String tipContent) {
        mOperationFenceTipView.setVisibility(View.VISIBLE);
        // Parts of the tip inside braces are highlighted, and a tappable link to the
        // operation-area page is appended.
        mFenceTipTv.setText(getOperateFenceTipStringSpan(tipContent));
    }

    /**
     * Returns 0 when detached. Otherwise it treats half of ScreenUtils.getScreenHeight as a dp
     * value, converts it to pixels and multiplies by the current zoom; with a density of 2, a 1920
     * height gives 960 → 1920px, and zoom 16 gives 30720.
     */
    public float getMarginFromBorderLine() {
        if (getActivity() == null) {
            return 0;
        } else {
            return ScreenUtils.dpToPxInt(getActivity(), ScreenUtils.getScreenHeight(getActivity()) / 2) *
                    mImap.getZoomLevel();
        }
    }

    @Override
    public void hideOperatePopup() {
        mOperationFenceTipView.setVisibility(View.GONE);
    }

    @Override
    public void showBusinessInfo(IMarker bikeMarker) {
        // The marker's object must be a NearBusinessInfo, or the cast throws. Car markers are then
        // cleared, the pin hidden and the camera zoomed to the marker.
        mBusinessInfo = (NearBusinessInfo) bikeMarker.getObject();
        mOperationFenceTipView.setVisibility(View.GONE);
        mImap.setMapMode("nearbyCar");
        mImap.setMapMode("nearbyYellowBeeCar");
        hideCenterMarker();
        mImap.zoomToMarker(14, bikeMarker, false);
    }

    @Override
    public void showMapBottomBusinessInfo(NearBusinessInfo nearBusinessInfo) {
        // Null info leaves the card as it was. Promotion fields are written only when a promotion
        // exists, so without one the voucher and discount views keep their earlier values.
        if (nearBusinessInfo != null) {
            StatisticEvent.trackView(R.string.storedetail_view, "storedetail_view");
            ImageLoaderHelper.getProxy().display(mBusinessInfoLogo, nearBusinessInfo.logo,
                    new LoaderOptions.Builder()
                            .cornerRadius(ScreenUtils.dpToPxInt(getActivity(), 10))
                            .placeholder(R.drawable.ic_default_business_logo).build());
            mIsFoodCardStatus = true;
            mListener.hideAboutBegin();
            mFoodCardRootView.setVisibility(View.VISIBLE);
            mTvBusinessName.setText(nearBusinessInfo.name);
            if (nearBusinessInfo.promotion != null) {
                mTuanBuyVoucher.setTuan(nearBusinessInfo.promotion.group);
                mTuanBuyVoucher.setBuy(nearBusinessInfo.promotion.purchase);
                mTuanBuyVoucher.setVoucher(nearBusinessInfo.promotion.ticket);
                mTvDiscountInfo.setText(nearBusinessInfo.promotion.promotion_descr);
            }
            mRatingBar.setStar(nearBusinessInfo.score);
            // The cost text is the currency symbol, the raw averageCost value and the per-person
            // suffix joined together.
            mTvAverageCost.setText(getResources().getString(R.string.rmb_symbol)
                    + nearBusinessInfo.averageCost
                    + getResources().getString(R.string.person));
        }
    }

    @Override
    public LatLngWrapper getLatLngFromScreenPosition(int x, int y) {
        // Returns null until a map exists.
        return mImap == null ? null : mImap.screenToLatLng(x, y);
    }

    @Override
    public void showAdDialog(AdDetail adDetail) {
        PandoraModule.getInstance().getCommercialModule().showAdDialog(getChildFragmentManager(), adDetail);
    }

    @Override
    public void removeNearbyFences() {
        // Operation-fence polygons are removed first, then the other shown fences through
        // removeShownFence.
        for (FenceInfo fenceInfo : operateFences) {
            if (fenceInfo.iPolygon != null) {
                fenceInfo.iPolygon.remove();
            }
        }

        operateFences.clear();

        removeShownFence();
    }

    @Override
    public void fixedRefreshMap() {
        if (mImap != null) {
            // The pin is hidden before fences and markers are requested again.
            hideCenterMarker();
            mPresenter.refreshFences();
            mPresenter.showMarkersByType(120);
        }
    }

    @Override
    public void removeShownFence() {
        for (IPolygon polygon : mShownPolygonList) {
            polygon.remove();
        }
        mShownPolygonList.clear();
    }

    @Override
    public void clearNearByForParking() {
        hideCenterMarker();
    }

    @Override
    public void clearAll() {
        // The center pin is re-added asynchronously through addLocationCenterMarker, and the
        // overlay pin is hidden.
        mImap.clear();
        addLocationCenterMarker();
        hideCenterMarker();
    }

    @Override
    public void clearMarkerByTitle(String title) {
        mImap.setMapMode(title);
    }

    @Override
    public void animateCamera(float zoomLevel, LatLngWrapper latLngWrapper, boolean immediately) {
        // Does nothing when the map or the target is null, and mZoomLevel changes only when the
        // camera really moves.
        if (mImap != null && latLngWrapper != null) {
            this.mZoomLevel = zoomLevel;
            mImap.moveCamera(zoomLevel, latLngWrapper.latitude, latLngWrapper.longitude, immediately);
        }
    }

    @Override
    public void zoomCamera(float zoomLevel) {
        // Keeps the current camera center and changes only the zoom; without a camera position it
        // does nothing.
        if (mCameraPosition != null) {
            animateCamera(zoomLevel, new LatLngWrapper(mCameraPosition.latitude, mCameraPosition.longitude), false);
        }
    }

    @Override
    public void zoomCamera(LatLngWrapper center, List<LatLngWrapper> wrapperList) {
        // Fits the points with 100dp padding on every side, with the top and bottom padding
        // enlarged by the center offset; at a density of 3 this gives 300px at the sides and 630px
        // at the top and bottom.
        int left = ScreenUtils.dpToPxInt(getActivity(), 100);
        int right = ScreenUtils.dpToPxInt(getActivity(), 100);
        int top = ScreenUtils.dpToPxInt(getActivity(), 100) + DEFAULT_CENTER_Y_POSITION;
        int bottom = ScreenUtils.dpToPxInt(getActivity(), 100) + DEFAULT_CENTER_Y_POSITION;
        float zoom = mImap.calculateZoomToFit(left, top, right, bottom, wrapperList);
        animateCamera(zoom, center, false);
    }

    @Override
    public void showNearRidingPopup() {
        // Shown only while the center overlay is visible, and the pile tip is hidden at the same
        // time.
        if (isCenterMapVisible()) {
            mMarkerTips.setVisibility(View.VISIBLE);
            mMarkerPilesTips.setVisibility(View.GONE);
        }
    }

    @Override
    public void hideNearRidingPopup() {
        // The riding tip becomes INVISIBLE and keeps its layout space, while the pile tip becomes
        // GONE.
        mMarkerTips.setVisibility(View.INVISIBLE);
        mMarkerPilesTips.setVisibility(View.GONE);
    }

    private boolean isCenterMapVisible() {
        return layoutCenterMap != null && layoutCenterMap.getVisibility() == View.VISIBLE;
    }

    /**
     * The old pin is removed right away; the new options are built in the background from the map
     * center, and the marker is added on the main thread with a yellow-bee title. After 15 seconds
     * the pin's window is hidden if the fragment still has an activity.
     */
    private void addLocationCenterMarkerWithInfoWindow() {
        if (mCenterMarker != null) {
            mCenterMarker.remove();
        }
        RxSchedulers.runInBackground(new Runnable() {
            @Override
            public void run() {
                final MarkerOptionWrapper centerOptions = MapUtils.createMapMarker(mImap.getCenter(),
                        "MARKER_CENTER_MARKER");
                RxSchedulers.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        mCenterMarker = mImap.addOrUpdateMarker(centerOptions);
                        mCenterMarker.setTitle("nearbyYellowBeeCar");
                        mCenterMarker.showInfoWindow();
                    }
                });
            }
        });
        RxSchedulers.runDelayed(new Runnable() {
            @Override
            public void run() {
                // The delayed hide acts on whatever marker mCenterMarker holds after 15 seconds,
                // which may be a pin added by a later call.
                if (mCenterMarker != null && getActivity() != null) {
                    mCenterMarker.hideInfoWindow();
                }
            }
        }, 15, TimeUnit.SECONDS);
    }

    /**
     * Removes the old pin, then builds the new one in the background and adds it on the main
     * thread. Only after it is added does the presenter get onMapReady, so marker work that
     * depends on the pin follows it.
     */
    private void addLocationCenterMarker() {
        if (mCenterMarker != null) {
            mCenterMarker.remove();
        }
        RxSchedulers.runInBackground(new Runnable() {
            @Override
            public void run() {
                final MarkerOptionWrapper centerOptions = MapUtils.createMapMarker(mImap.getCenter(),
                        "MARKER_CENTER_MARKER");
                RxSchedulers.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        mCenterMarker = mImap.addOrUpdateMarker(centerOptions);
                        mPresenter.onMapReady();
                    }
                });
            }
        });
    }

    @Override
    public void onMapLoaded() {
        // On load the camera moves to the current center at the stored zoom, the presenter starts,
        // and the journey status stored earlier is applied again, because refreshByJourneyStatus
        // returns early while the map is missing.
        animateCamera(mZoomLevel, mImap.getCenter(), false);
        this.mPresenter.start();
        refreshByJourneyStatus(mJourneyStatus);
    }

    @Override
    public void onRouteSuccess(SearchRouteResult searchRouteResult) {

    }

    @Override
    public void onZoomChange(float zoom) {
        // Fences whose flag says inside and whose margin is larger than getMarginFromBorderLine
        // stay transparent. The rest turn transparent above zoom 16 and yellow at or below it; for
        // example, zoom 17 gives transparent and zoom 15 gives yellow.
        for (FenceInfo fenceInfo : operateFences) {
            if (fenceInfo.margin > getMarginFromBorderLine() && fenceInfo.isInFence) {
                fenceInfo.iPolygon.setFillColor(getResources().getColor(R.color.transparent));
            } else {
                fenceInfo.iPolygon.setFillColor(zoom > OPERATE_FENCE_CAMERA_ANGLE ? getResources().getColor(R.color
                        .transparent) : getResources().getColor(R.color.color_f8f3d0));
            }
        }
    }

    @Override
    public void setCanRouteType(String canRoute) {

    }

    @Override
    public void onMapTouchEvent(MotionEvent ev) {

    }

    @Override
    public void onMapClick() {
        // A map tap closes the business card only when a journey status is set, the status is
        // neither TOURING nor UNLOCK_SUCCESS, and the food card is showing.
        if (mJourneyStatus == null || mJourneyStatus == JourneyConstants.JourneyStatus.TOURING
                || mJourneyStatus == JourneyConstants.JourneyStatus.UNLOCK_SUCCESS || !Boolean.TRUE.equals(mIsFoodCardStatus)) {
            return;
        }
        mListener.hideBusinessInfo();
    }

    @Override
    public void onRouteWallSuccess(IMarker bikeMarkerWrapper) {
        if (bikeMarkerWrapper != null) {
            bikeMarkerWrapper.showInfoWindow();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mPresenter.showMarkersByType(120);
        // The adapter exists by now because onViewCreated built it before the fragment resumes.
        mapViewAdapter.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The nearby popup is cleared before the map adapter is paused.
        mPresenter.clearNearbyPopup();
        mapViewAdapter.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the pin's view and pulse animations along with the view; the map adapter itself is
        // destroyed later, in onDestroy.
        hideCenterMarker();
        stopCenterMarkerAnimation();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapViewAdapter.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Map state is saved into the same Bundle as the fragment's own state.
        mapViewAdapter.onSaveInstanceState(outState);
    }

    /***
     * create box info window/fence info window
     *
     * @param popfence the fence to describe
     * @return a View
     */
    private View getParkingFencePopup(final Response.Fence popfence) {
        View infoWindow = null;
        if (popfence != null) {
            infoWindow = LayoutInflater.from(getContext()).inflate(R.layout.map_info_window, null);
            TextView distanceTv = (TextView) infoWindow.findViewById(R.id.info_window);
            // The window is at most two thirds of the screen width, for example 720px on a 1080px
            // screen.
            distanceTv.setMaxWidth(ScreenUtils.getScreenWidth(getContext()) * 2 / 3);
            // Fences of class "parking" get the HTML recommendation text, "stopParking" fences get
            // the presenter's text with a link to the operation-area page, and any other class
            // gets an empty window.
            if ("parking".equals(popfence.fenceClass)) {
                distanceTv.setText(Html.fromHtml(getString(R.string.tips_map_parking_commend)));
            } else if ("stopParking".equals(popfence.fenceClass)) {
                distanceTv.setText(getStopParkingFenceTipStringSpan(mPresenter.getCurrentCarNum()));
                distanceTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        StatisticEvent.trackClick(R.string.jinting_shouye_pg_click_02, "jinting_shouye_pg_click_ckjtq");
                        OfoRouter.getInstance().route("operate-area").withString("fenceClass",
                                popfence.fenceClass).navigate();
                    }
                });
            }
        }
        return infoWindow;
    }

    private void showCenterMarker() {
        // The pin drawable can be replaced by a theme; the callback shows the dot only when the
        // themed drawable did not load.
        PatchInstaller.getInstance().setThemeDrawable(mIvMarkerCenter, R.drawable.img_center_loading,
                "ofo_location_icon", new PatchInstaller.PatchCallback() {

                    @Override
                    public void onResult(boolean loaded) {
                        ivCenterMarkerPoint.setVisibility(loaded ? View.INVISIBLE : View.VISIBLE);
                    }
                });
        layoutCenterMap.setVisibility(View.VISIBLE);
        // The pin moves up by 20% of its own height in 200ms and returns, because one reverse
        // repeat plays the move backwards.
        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -0.2f);
        translateAnimation.setDuration(200);
        translateAnimation.setRepeatCount(1);
        translateAnimation.setRepeatMode(Animation.REVERSE);

        layoutCenterMap.startAnimation(translateAnimation);

        // The pulse set is built once and reused: the dot scales 0.5 → 1 → 1.5 over 500ms and
        // reverses forever.
        if (null == mCenterPositionAnimator) {
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(ivCenterMarkerPoint, "scaleX", 0.5f, 1f, 1.5f);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(ivCenterMarkerPoint, "scaleY", 0.5f, 1f, 1.5f);
            scaleX.setRepeatCount(-1);
            scaleX.setRepeatMode(ObjectAnimator.REVERSE);
            scaleY.setRepeatCount(-1);
            scaleY.setRepeatMode(ObjectAnimator.REVERSE);
            mCenterPositionAnimator = new AnimatorSet();
            mCenterPositionAnimator.setDuration(500).playTogether(scaleX, scaleY);
            mCenterPositionAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // With infinite repeats this fires only when the set is cancelled or ended,
                    // because Animator.cancel also notifies onAnimationEnd; each restart below and
                    // each stopCenterMarkerAnimation therefore reach onMapReady.
                    mPresenter.onMapReady();
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                    // Resets the dot's scale so a cancelled pulse does not leave it stuck at a
                    // scale from the middle of the pulse.
                    ivCenterMarkerPoint.setScaleX(1);
                    ivCenterMarkerPoint.setScaleY(1);
                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });

        }
        // A running pulse is cancelled before it restarts, which resets the scale and, through
        // onAnimationEnd, calls onMapReady.
        if (null != mCenterPositionAnimator && mCenterPositionAnimator.isStarted()) {
            mCenterPositionAnimator.cancel();
        }

        mCenterPositionAnimator.start();

    }

    private void hideCenterMarker() {
        // clearAnimation stops only view animations such as the bounce; the pulse AnimatorSet
        // keeps running until stopCenterMarkerAnimation cancels it.
        ivCenterMarkerPoint.clearAnimation();
        layoutCenterMap.clearAnimation();
        layoutCenterMap.setVisibility(View.INVISIBLE);
        mMarkerTips.setVisibility(View.INVISIBLE);
        mMarkerPilesTips.setVisibility(View.INVISIBLE);
    }

    private void stopCenterMarkerAnimation() {
        // Stops the bounce and cancels the pulse; the cancel also runs the end listener, and with
        // it onMapReady.
        layoutCenterMap.clearAnimation();
        if (null != mCenterPositionAnimator) {
            mCenterPositionAnimator.cancel();
        }
    }

    public static SpannableStringBuilder getOperateFenceTipStringSpan(String tipStr) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        // Every brace pair with at least one character inside is stripped and its content
        // coloured, and the link text is appended at the end. For example, "Park in {zone A}"
        // becomes "Park in zone A, " with "zone A" coloured. A null input becomes the text "null,
        // ", and an unclosed brace is copied unchanged.
        String temp = tipStr + ", ";
        Pattern p = Pattern.compile("\\{[^}]+\\}");
        Matcher m = p.matcher(temp);
        int index = 0;
        while (m.find()) {
            String group = m.group();
            // Searching from index finds the same position as the match start, because all earlier
            // text has already been copied.
            int startIndex = temp.indexOf(group, index);
            spannableStringBuilder.append(temp.substring(index, startIndex));
            int temp2 = spannableStringBuilder.length();
            spannableStringBuilder.append(group.substring(1, m.group().length() - 1));
            index = startIndex + group.length();
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(PandoraModule.getContext()
                    .getResources().getColor(R.color.color_warn));
            // INCLUSIVE_EXCLUSIVE widens the colour span over text inserted at its start, not over
            // text appended after it.
            spannableStringBuilder.setSpan(foregroundColorSpan, temp2, spannableStringBuilder.length(), Spanned
                    .SPAN_INCLUSIVE_EXCLUSIVE);
        }
        spannableStringBuilder.append(temp.substring(index));

        // The link covers only the appended label, starting at the builder's length before the
        // label is added.
        int temp3 = spannableStringBuilder.length();
        spannableStringBuilder.append(PandoraModule.getContext().getString(R.string.check_operate_fence));

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                // 查看运营区
                OfoRouter.getInstance().route("operate-area").withString("fenceClass",
                        "custom").navigate();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(PandoraModule.getContext().getResources()
                        .getColor(R.color.parking_stroke_color));
                ds.setUnderlineText(false);
            }
        };
        // The link works only in a TextView with a movement method, as set on mFenceTipTv in
        // onViewCreated.
        spannableStringBuilder.setSpan(clickableSpan, temp3, spannableStringBuilder.length(), Spanned
                .SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannableStringBuilder;
    }

    public static SpannableStringBuilder getStopParkingFenceTipStringSpan(String tipStr) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        // Same brace highlighting as getOperateFenceTipStringSpan but without the added ", ", and
        // the appended link leads to the stop-parking page; an empty input gives only the link
        // label.
        String temp = tipStr;
        Pattern p = Pattern.compile("\\{[^}]+\\}");
        Matcher m = p.matcher(temp);
        int index = 0;
        while (m.find()) {
            String group = m.group();
            int startIndex = temp.indexOf(group, index);
            spannableStringBuilder.append(temp.substring(index, startIndex));
            int temp2 = spannableStringBuilder.length();
            spannableStringBuilder.append(group.substring(1, m.group().length() - 1));
            index = startIndex + group.length();
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(PandoraModule.getContext()
                    .getResources().getColor(R.color.color_warn));
            spannableStringBuilder.setSpan(foregroundColorSpan, temp2, spannableStringBuilder.length(), Spanned
                    .SPAN_INCLUSIVE_EXCLUSIVE);
        }
        spannableStringBuilder.append(temp.substring(index));

        int temp3 = spannableStringBuilder.length();
        spannableStringBuilder.append(PandoraModule.getContext().getString(R.string.check_stop_parking_fence));

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                StatisticEvent.trackClick(R.string.jinting_shouye_pg_click_02, "jinting_shouye_pg_click_ckjtq");
                OfoRouter.getInstance().route("operate-area").withString("fenceClass",
                        "stopParking").navigate();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(PandoraModule.getContext().getResources()
                        .getColor(R.color.parking_stroke_color));
                ds.setUnderlineText(false);
            }
        };
        spannableStringBuilder.setSpan(clickableSpan, temp3, spannableStringBuilder.length(), Spanned
                .SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannableStringBuilder;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 10009 comes back from the pile search: the chosen coordinates and name are read
        // from the "param_intent" bundle and passed to the parking-area screen under request
        // 10010. A result without that bundle makes getBundle return null.
        if (requestCode == 10009 && (data != null && data.getExtras() != null)) {
            LatLonPoint latlon = data.getExtras().getBundle("param_intent").getParcelable("bundle_latlon");
            final String location_name = data.getExtras().getBundle("param_intent").getString("bundle_destation");

            OfoRouter.getInstance().route("parking-area").withParcelable("POI_LATLON", latlon)
                    .withString("EXTRA_POI_TEXT", location_name).navigate(this, 10010);


        } else if (requestCode == 10010) {
            // A successful parking-area result leads to the scan flow for a logged-in user and to
            // login otherwise; any other result does nothing.
            if (resultCode == Activity.RESULT_OK) {
                if (LoginManager.getInstance().isLoggedIn()) {
                    StatisticEvent.trackClick(R.string._event_home_page_click, "StartButton");
                    showScanQROrManually();
                } else {
                    StatisticEvent.trackClick(R.string.Visitor_click__00215, "start");
                    LoginUtils.navigateToLogin();
                }
            }
        } else if (10011 == requestCode) {
            // Request 10011 is the stop-rules page; accepting it opens the QR scanner.
            if (null != mListener && Activity.RESULT_OK == resultCode) {
                mListener.launchScanQrWindow(false);
            }
        }
    }

    private void showScanQROrManually() {
        StatisticEvent.trackView(R.string._event_scan_plate_view, "visit");
        // With QR scanning off, the manual plate-entry screen is shown. With it on and
        // ResourceAB.shopFlagDefault set, the stop-rules page opens first unless "no_remind_again"
        // is stored, and its result returns as 10011; in every other case the scanner opens
        // directly.
        if (!PandoraModule.getOfoConfigModule().isQrScanEnabled()) {
            StatisticEvent.trackView(R.string.riding_PlateNo_view_000520, "PlateNo");
            mListener.showManualInputFragment(false);//跳转到手动输入车牌号手动输入
        } else if (null != mListener) {
            if (ResourceAB.shopFlagDefault) {
                if (!PreferencesManager.getInstance().getBoolean("no_remind_again")) {
                    OfoRouter.getInstance().route("stop_rules").withString("url",
                            Static.getOrderUrl(getResources().getString(R.string.url_stop_rules)))
                            .navigate(this, 10011);
                } else {
                    mListener.launchScanQrWindow(false);
                }
            } else {
                mListener.launchScanQrWindow(false);
            }
        }
    }
}
