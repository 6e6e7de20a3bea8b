/*
 * Drives the home map screen: it fetches nearby bikes, red packet areas, parking and no-parking
 * fences, parking piles, nearby businesses and ads, turns them into markers on the view, and
 * reacts to marker clicks. searchCarsAt zips the fence request from loadCarsAndFences with the
 * bike and red packet request from loadFencePoints, then decidePopupType and showCenterPopup
 * choose the center tip and the zoom. The journey status stored by showJourneyStatus gates most
 * refreshes: before UNLOCKING nearby info is refreshed, and after it a timer started in
 * showMarkersByType reloads fences and businesses until clearNearbyPopup cancels it. Red packet
 * lookups depend on the redPacketAreas array and the marker titles saved by the latest nearby
 * load. Emitting on stopRefreshSubject ends any in-flight request bound to it through
 * bindStopRefreshLifecycle.
 */
package so.ofo.labofo.presenters;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.zenvevel.login.ui.LoginManager;
import com.zenvevel.map.model.IMarker;
import com.zenvevel.map.model.LatLngWrapper;
import com.zenvevel.map.model.MarkerOptionWrapper;
import com.zenvevel.pandora.PandoraModule;
import com.zenvevel.pandora.activities.base.CommonWebViewActivity;
import com.zenvevel.pandora.model.commercial.AdDetail;
import com.zenvevel.pandora.network.model.BaseResult;
import so.ofo.labofo.rxandroid.CommonFlowableObserver;
import com.zenvevel.pandora.network.rxandroid.CommonSingleObserver;
import com.zenvevel.pandora.network.rxandroid.SingleRequestOperator;
import com.zenvevel.pandora.network.rxandroid.SingleRequestTransform;
import com.zenvevel.pandora.storage.OfoCommonStorage;
import com.zenvevel.pandora.track.StatisticEvent;
import com.zenvevel.pandora.utils.ListUtils;
import com.zenvevel.pandora.utils.LogUtil;
import com.zenvevel.pandora.utils.RxSchedulers;
import com.zenvevel.pandora.utils.SnapUtils;
import com.zenvevel.pandora.utils.common.ScreenUtils;
import com.zenvevel.pandora.utils.image.ICallback;
import com.zenvevel.pandora.utils.image.ImageLoaderHelper;
import com.zenvevel.pandora.utils.image.LoaderOptions;
import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.RxLifecycle;

import io.reactivex.Flowable;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.reactivestreams.Subscription;

import so.ofo.labofo.OfoApp;
import so.ofo.labofo.R;
import so.ofo.labofo.adt.FenceInfo;
import so.ofo.labofo.adt.ParkFence;
import so.ofo.labofo.adt.UnfinishedInfoV2;
import so.ofo.labofo.api.Response;
import so.ofo.labofo.api.Static;
import so.ofo.labofo.constants.ResourceAB;
import so.ofo.labofo.contract.journey.MainMapContract;
import so.ofo.labofo.model.JourneyConstants;
import so.ofo.labofo.model.NearBusinessInfo;
import so.ofo.labofo.model.NearbyCarResult;
import so.ofo.labofo.model.PilesResult;
import so.ofo.labofo.model.ResponseInfo;
import so.ofo.labofo.network.service.OfoHttpService;
import so.ofo.labofo.presenters.unlock.UnlockLog;
import so.ofo.labofo.repository.impl.JourneyRepository;
import so.ofo.labofo.utils.inner.MapUtils;

@NBSInstrumented
public class MainMapPresenter implements MainMapContract.Presenter {

    public static final String CENTER_MARKER_TAG = "MARKER_CENTER_MARKER";
    /**
     * Title given to every business marker; onMarkerClick compares titles against it to route a
     * click to the business info branch.
     */
    public static final String BUSINESS_INFO_TAG = "business_info";

    private static final String RED_PACKET_TAG = "RedPacket";// 红包的Marker有个前缀标识是"RedPacket"
    private static final String SEPARATOR = "-";// 存储marker用的分隔符号
    private static final String STOP_REFRESH_EVENT = "EVENT_STOP_REFRESH_MAP";// 停止刷新用Subject的Event

    private static final int OPERATION_ZOOM_LEVEL = 16;// 运营区缩放级别
    private static final int NEAR_RIDING_ZOOM_LEVEL = 17;// 附近车辆缩放级别
    private static final int RETRY_TIMES = 3;// 网络请求重试次数

    private MainMapContract.View view;//View
    private List<IMarker> nearbyMarkers;//周边车辆和红包的Marker显示集合
    private List<IMarker> fenceMarkers;//停车或禁停区marker
    private IMarker selectedMarker;
    /**
     * Subscription of the periodic refresh timer started in showMarkersByType; it must be kept
     * because clearNearbyPopup cancels the ticks through it.
     */
    private Subscription timerSubscription;
    /**
     * Message from the last fence response that had data; returned by getCurrentCarNum.
     */
    private String stopParkingMsg;
    /**
     * Makes the no-parking view statistic go out at most once per presenter instance, however many
     * fence loads follow.
     */
    private boolean parkingStatisticSent;
    private LatLngWrapper currentLocation;//当前定位位置
    /**
     * Last status passed to showJourneyStatus; it stays null until then, and a null status makes
     * both isBeforeUnlocking and isAfterUnlocking false.
     */
    private JourneyConstants.JourneyStatus journeyStatus;
    /**
     * Emitting STOP_REFRESH_EVENT here ends every request composed with bindStopRefreshLifecycle.
     */
    private PublishSubject<String> stopRefreshSubject = PublishSubject.create();
    private boolean nearbyLoading;
    /**
     * Image loader options for business logos, built on the first createBusinessIcon call and
     * reused for every later icon.
     */
    private LoaderOptions businessMarkerOptions;
    /**
     * Red packet areas from the most recent nearby response; cleared when a new load subscribes,
     * so getRedPacketArea returns null while that load is pending.
     */
    private NearbyCarResult.RedPacketArea[] redPacketAreas;
    private boolean ignoreMarkerClick;//为true时屏蔽商家和红包Marker的点击
    /**
     * While false, stopMapRefresh may show the yellow bee tip; a new first yellow bee in a nearby
     * response sets it back to false.
     */
    private boolean yellowBeeTipShown;
    /**
     * Marks that the next yellow bee car in the current response is the first one; reset at the
     * start of each buildCarAndRedPacketMarkers run.
     */
    private boolean firstYellowBee = true;

    /**
     * Only nearbyMarkers is created here; fenceMarkers stays null until the first fence load.
     */
    public MainMapPresenter(MainMapContract.View view) {
        this.view = view;
        nearbyMarkers = new ArrayList<>();
    }

    @Override
    public void start() {
        // Seeds the unlock log with the journey the repository currently holds.
        UnfinishedInfoV2 currentJourney = JourneyRepository.getInstance().getCurrentJourney();
        UnlockLog.getIntance().init(currentJourney);
    }

    @Override
    public void refreshFences() {
        // Requests bound with bindStopRefreshLifecycle end on this event; nothing here starts a
        // new load.
        stopRefreshSubject.onNext(STOP_REFRESH_EVENT);//主动停止地图刷新
    }

    @Override
    public void onMapResume() {
        // Fetches remote config, and only for a logged-in user. Tourists trigger nothing here.
        if (LoginManager.getInstance().isLoggedIn()) {
            //已登录请求配置信息
            PandoraModule.getOfoConfigModule().fetchConfig();
        }
    }

    @Override
    public void refreshByJourneyStatus() {
        //1.开锁前，刷新周边信息
        //2.开锁后，清除小黄蜂车并刷新地图
        //3.其他情况清除所有mark
        if (isBeforeUnlocking(journeyStatus)) {
            view.refreshNearByInfo(currentLocation, true);
        } else if (isAfterUnlocking(journeyStatus)) {
            // Removes the yellow bee markers by the title they get in buildCarAndRedPacketMarkers.
            view.clearMarkerByTitle("nearbyYellowBeeCar");
            view.fixedRefreshMap();
        } else {
            // A null status and UNLOCKING itself are neither before nor after unlocking, so both
            // land here and clear the map.
            view.clearAll();
        }
        // Runs in every branch; the red packet circle is kept only for ABOUT_BEGIN.
        clearRedPacketCircleIfNeeded();
    }

    private boolean isAboutToBegin() {
        return journeyStatus == JourneyConstants.JourneyStatus.ABOUT_BEGIN;
    }

    @Override
    public void searchNearbyCars(LatLngWrapper wrapper) {
        // Only stores the location; later refreshes such as showMarkersByType and
        // showJourneyStatus read it, and no request is sent here.
        this.currentLocation = wrapper;
    }

    @Override
    public void moveToLocation(LatLngWrapper wrapper) {
        if (isBeforeUnlocking(journeyStatus)) {//只处理未开锁刷新
            view.refreshNearByInfo(wrapper, false);
        }
    }

    @Override
    public void searchCarsAt(final LatLngWrapper wrapper, final boolean refresh) {
        if (ResourceAB.shopFlagDefault) {
            loadPiles(wrapper);// 停车桩功能通过AB实验控制
        } else {//根据定位获取运营区和周边车辆信息
            // zip waits for both requests: the fence load supplies hasCustomFence and message, the
            // bike and red packet load supplies the position array. Both sources turn their own
            // errors into a fallback value, so a failed request on one side still lets the pair
            // reach showCenterPopup.
            Flowable.zip(loadCarsAndFences(wrapper).toFlowable(), loadFencePoints(wrapper, refresh).toFlowable(), new BiFunction<CarsAndFencesParams, LatLngWrapper[], CarsAndFencesParams>() {
                @Override
                public CarsAndFencesParams apply(CarsAndFencesParams carsAndFencesParams, LatLngWrapper[] nearbyWrappers) throws Exception {
                    // Stored so showCenterPopup can fit the camera around these positions.
                    carsAndFencesParams.nearbyWrappers = nearbyWrappers;
                    return decidePopupType(nearbyWrappers, carsAndFencesParams);
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(new Consumer<CarsAndFencesParams>() {
                        @Override
                        public void accept(CarsAndFencesParams params) throws Exception {
                            // Runs on the main thread because observeOn comes before it; it moves
                            // the camera and toggles the two tips.
                            showCenterPopup(params, wrapper);
                        }
                    })
                    .compose(view.getDestroyEvent())
                    .subscribe(new CommonFlowableObserver<CarsAndFencesParams>() {
                        @Override
                        public void onError(Throwable t) {
                            super.onError(t);
                            LogUtil.error("getNearByCarsAndFencesOrPiles error %s", t.getMessage());
                        }
                    });
        }
    }

    /**
     * Applies the type chosen by decidePopupType; each case shows at most one of the two tips and
     * sets the zoom. A type with no case here changes nothing.
     */
    private void showCenterPopup(CarsAndFencesParams params, LatLngWrapper wrapper) {
        switch (params.popupType) {
            case NEAR_RIDING_POPUP:
                view.showNearRidingPopup();//显示周边车辆tip
                view.hideOperatePopup();
                view.zoomCamera(NEAR_RIDING_ZOOM_LEVEL);
                break;
            case OPERATION_FENCE_POPUP:
                StatisticEvent.trackClick(R.string.estimatePrice_click_00001, "showoff operation area");
                view.showOperatePopup(params.message);//显示运营区tip
                view.zoomCamera(OPERATION_ZOOM_LEVEL);
                view.hideNearRidingPopup();
                break;
            case COMMON_POPUP:
                view.hideNearRidingPopup();
                view.hideOperatePopup();
                // nearbyWrappers always ends with the search position, so more than one entry
                // means at least one marker; e.g. two bikes give length 3 and the camera is fitted
                // around wrapper and all three points.
                if (params.nearbyWrappers != null && params.nearbyWrappers.length > 1) {
                    view.zoomCamera(wrapper, Arrays.asList(params.nearbyWrappers));// 缩放地图以显示所有周边Marker
                } else {
                    // An empty array, which a failed nearby load produces, also lands here and
                    // just zooms to level 17.
                    view.zoomCamera(NEAR_RIDING_ZOOM_LEVEL);
                }
                break;
        }
    }

    /**
     * A length of exactly one means the array holds only the searched location, so no bike or red
     * packet marker came back, and the near riding tip is chosen. Otherwise a custom fence with a
     * non-empty message picks the operation tip. A failed load gives an empty array, which skips
     * the first check and falls to the fence check or COMMON_POPUP.
     */
    private CarsAndFencesParams decidePopupType(LatLngWrapper[] nearbyWrappers, CarsAndFencesParams carsAndFencesParams) {
        if (nearbyWrappers != null && nearbyWrappers.length == 1) {
            carsAndFencesParams.popupType = MapCenterPopupType.NEAR_RIDING_POPUP;
        } else if (carsAndFencesParams.hasCustomFence && !TextUtils.isEmpty(carsAndFencesParams.message)) {
            carsAndFencesParams.popupType = MapCenterPopupType.OPERATION_FENCE_POPUP;
        } else {
            carsAndFencesParams.popupType = MapCenterPopupType.COMMON_POPUP;
        }
        return carsAndFencesParams;
    }

    @Override
    public Single<LatLngWrapper[]> loadFencePoints(final LatLngWrapper wrapper, final boolean refresh) {
        // Picks the logged-in or the tourist endpoint, resubscribes up to RETRY_TIMES times after
        // an error (so at most four attempts), unwraps info and expands the result into one marker
        // option per car and red packet area. The options are added to the map in one batch and
        // then turned into the position array that decidePopupType reads.
        return (LoginManager.getInstance().isLoggedIn()
                ? OfoHttpService.getMapApi().getNearByCars(wrapper.latitude, wrapper.longitude)
                : OfoHttpService.getMapApi().getNearByCarsForTourist(wrapper.latitude, wrapper.longitude))
                .retry(RETRY_TIMES)
                .lift(new SingleRequestOperator<ResponseInfo<NearbyCarResult>>())
                .observeOn(AndroidSchedulers.mainThread())
                .map((Function<ResponseInfo<NearbyCarResult>, NearbyCarResult>) aResponse -> aResponse.info)
                .observeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .toFlowable()
                .flatMap((Function<NearbyCarResult, Flowable<MarkerOptionWrapper>>) nearbyCarResult -> {
                    // Saved before the markers are built so getRedPacketArea can match the titles
                    // of the markers this response produces.
                    redPacketAreas = nearbyCarResult.redPacketAreas;//保存本次的红包信息
                    return buildCarAndRedPacketMarkers(nearbyCarResult);
                })
                .toList()
                .observeOn(AndroidSchedulers.mainThread())
                .compose(view.getDestroyEvent())
                .compose(bindStopRefreshLifecycle())
                .doOnSuccess((Consumer<List<MarkerOptionWrapper>>) markerOptions -> {//将Marker加到地图显示
                    // Replaces the list with the markers the view actually added;
                    // showNearestRedPacketMarker and clearRedPacketMarkers read this list.
                    nearbyMarkers = view.addMarkers(markerOptions);
                    view.updateLocation(false);
                    if (refresh) {
                        showNearestRedPacketMarker(wrapper);//显示最近的红包
                    }
                    view.onNearByBikeRefreshSuccess(wrapper);//周边车刷新成功
                    view.clearAnimation();
                })
                .map((Function<List<MarkerOptionWrapper>, LatLngWrapper[]>) markerWrappers -> {//将Markers的位置转成LatLngWrapper[]的数组
                    // One slot more than the markers: e.g. 3 markers give an array of 4, with the
                    // search position at index 3.
                    LatLngWrapper[] wrappers = new LatLngWrapper[markerWrappers.size() + 1];
                    for (int i = 0; i < markerWrappers.size(); i++) {
                        wrappers[i] = markerWrappers.get(i).getPosition();
                    }
                    wrappers[wrappers.length - 1] = wrapper;//Markers的位置最后需要设置当前位置(wrapper)
                    return wrappers;
                })
                .onErrorReturn((Function<Throwable, LatLngWrapper[]>) throwable -> new LatLngWrapper[]{})//如果周边车辆和红包加载失败返回空的LatLngWrapper数组
                .doOnSubscribe((Consumer<Disposable>) disposable -> {
                    // These steps run at subscription, before the request goes out, so the old red
                    // packet data and marker records are gone while the new load is in flight.
                    nearbyLoading = true;
                    redPacketAreas = null;//清空上次的红包信息
                    if (wrapper != null) {
                        nearbyMarkers.clear();//删除上次位置的周边车marker记录
                    }
                });
    }

    private void showNearestRedPacketMarker(LatLngWrapper wrapper) {
        //默认显示最近的红包,逻辑:从我现在的位置找到nearbyMarkers中距离我最近的,并且Marker的tag是红包的.
        if (wrapper != null) {
            double redPacketRadius = 0;
            float distance = Float.MAX_VALUE;
            IMarker goalMarker = null;
            // Ties keep the earlier marker because the comparison below is strict; when no marker
            // has a red packet title, goalMarker stays null and nothing is shown.
            for (IMarker candidate : nearbyMarkers) {
                if (isRedPacketTag(candidate.getTitle())) {
                    // AMapUtils.calculateLineDistance returns the straight-line distance between
                    // the two points in meters.
                    float startToEndMarker = AMapUtils.calculateLineDistance(new LatLng(wrapper.latitude, wrapper.longitude), new LatLng(candidate.getPosition().latitude, candidate.getPosition().longitude));
                    if (startToEndMarker < distance) {
                        distance = startToEndMarker;
                        goalMarker = candidate;
                    }
                }
            }
            if (goalMarker != null) {
                // The radius is read back from the title written by buildRedPacketTag, not from
                // redPacketAreas.
                redPacketRadius = parseRedPacketRadius(goalMarker.getTitle());
                view.showRedPacketArea(redPacketRadius, goalMarker);
            }
        }
    }

    /**
     * A null title returns false instead of throwing, so markers without a title are simply not
     * red packets.
     */
    private boolean isRedPacketTag(String tag) {
        if (tag == null) {
            return false;
        }
        return tag.startsWith(RED_PACKET_TAG);
    }

    /**
     * Reads the radius from a title of the form RedPacket-radius-area, e.g. RedPacket-150.0-X
     * splits into three parts and returns 150.0. Titles without the prefix, titles with fewer than
     * three parts and numbers that fail to parse all return 0.
     */
    private double parseRedPacketRadius(String tag) {
        if (isRedPacketTag(tag)) {
            String[] sampArray = tag.split(SEPARATOR);
            if (sampArray != null && sampArray.length >= 3) {
                try {
                    return Double.parseDouble(sampArray[1]);
                } catch (Exception e) {
                    return 0;
                }
            }
        }
        return 0;
    }

    @Override
    public NearbyCarResult.RedPacketArea getRedPacketArea(String title) {
        if (redPacketAreas == null || redPacketAreas.length == 0 || !isRedPacketTag(title)) {
            return null;
        } else {
            for (NearbyCarResult.RedPacketArea area : redPacketAreas) {
                if (title.contains(area.toString())) {
                    return area;
                }
            }
        }
        return null;
    }

    @Override
    public void refreshNearbyAt(LatLngWrapper wrapper) {
        //广告插件
        PandoraModule.getInstance().getCommercialModule().fetchAds(wrapper.latitude, wrapper.longitude)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSingleObserver<ArrayList<AdDetail>>() {
                    @Override
                    public void onSuccess(ArrayList<AdDetail> adDetails) {
                        super.onSuccess(adDetails);
                        addAdMarkers(adDetails);
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                    }
                });

    }

    @Override
    public void moveToLocationWithZoom(LatLngWrapper wrapper, int distance) {
        // 获取周边商家信息
        if (wrapper != null) {
            OfoHttpService.getBusinessInfoApi()
                    .getBusinessInfo(wrapper.latitude, wrapper.longitude, distance)
                    .retry(RETRY_TIMES)
                    .subscribeOn(Schedulers.io())
                    .compose(view.getDestroyEvent())
                    .compose(new SingleRequestTransform<>())
                    .compose(bindStopRefreshLifecycle())
                    .flatMap((Function<List<NearBusinessInfo>, SingleSource<List<IMarker>>>) businessInfos -> createBusinessMarkers(businessInfos))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new CommonSingleObserver<List<IMarker>>() {
                        @Override
                        public void onSuccess(List<IMarker> iMarkers) {
                            super.onSuccess(iMarkers);
                            if (!ListUtils.isEmpty(iMarkers)) {
                                StatisticEvent.trackView(R.string.mapstoreicon_view, "mapstoreicon_view");
                            }
                        }

                        @Override
                        public void onError(Throwable t) {
                            super.onError(t);
                        }
                    });
        }
    }

    /**
     * flatMapSingle runs icon creation for all businesses at once and collects markers in
     * completion order, not input order. Each marker carries its NearBusinessInfo as object, which
     * onMarkerClick casts back. One failed icon, such as when the activity is gone, fails the
     * whole list.
     */
    private SingleSource<List<IMarker>> createBusinessMarkers(List<NearBusinessInfo> businessInfos) {
        return Flowable.fromIterable(businessInfos)
                .flatMapSingle((Function<NearBusinessInfo, SingleSource<IMarker>>) businessInfo -> createBusinessIcon(businessInfo)
                        .map((Function<Bitmap, IMarker>) bitmap -> {
                            MarkerOptionWrapper markerOptionWrapper = new MarkerOptionWrapper();
                            markerOptionWrapper.position(new LatLngWrapper(businessInfo.lat, businessInfo.lng));
                            markerOptionWrapper.icon(bitmap).title(BUSINESS_INFO_TAG);
                            IMarker marker = view.addMarker(markerOptionWrapper);
                            marker.setObject(businessInfo);
                            marker.show();
                            return marker;
                        }))
                .toList();
    }

    @Override
    public void setMapRefreshEnabled(boolean refresh) {
        this.ignoreMarkerClick = refresh;
    }

    /**
     * Builds the marker bitmap by inflating a small layout, filling in name and discount, loading
     * the logo into it and snapshotting the whole view. It fails early when the business or the
     * activity is missing; once the view exists, both a successful and a failed logo load emit a
     * snapshot, so a broken logo still yields an icon with whatever the image view shows.
     */
    private Single<Bitmap> createBusinessIcon(final NearBusinessInfo info) {
        return Single.create(new SingleOnSubscribe<Bitmap>() {
            @Override
            public void subscribe(SingleEmitter<Bitmap> emitter) throws Exception {
                if (info == null) {
                    emitter.onError(new RuntimeException("business data is null!"));
                    return;
                }
                if (view.activity() == null) {
                    emitter.onError(new RuntimeException("activity is null!"));
                    return;
                }
                if (businessMarkerOptions == null) {
                    businessMarkerOptions = new LoaderOptions.Builder()
                            .error(R.drawable.business_marker_icon)
                            .placeholder(R.drawable.business_marker_icon)
                            .overrideSize(ScreenUtils.dpToPxInt(view.activity(), 28f), ScreenUtils.dpToPxInt(view.activity(), 32f))
                            .build();
                }

                // Inflation and image loading happen on the main thread; the activity is checked
                // again because it may be gone by the time this runnable runs.
                RxSchedulers.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {// 主线程异步执行
                        if (view.activity() == null) {
                            emitter.onError(new RuntimeException("activity is null!"));
                            return;
                        }
                        View markerView = LayoutInflater.from(view.activity()).inflate(R.layout.view_marker_business_icon, null);
                        ImageView businessLogo = (ImageView) markerView.findViewById(R.id.iv_business_logo);
                        TextView businessName = (TextView) markerView.findViewById(R.id.tv_business_name);
                        TextView discount = (TextView) markerView.findViewById(R.id.tv_discount);
                        businessName.setText(info.name);
                        // 补充discount
                        String d = String.valueOf(info.discount_level);
                        SpannableString discountSS = new SpannableString(d + view.activity().getResources()
                                .getString(R.string.discount));
                        discountSS.setSpan(new AbsoluteSizeSpan(ScreenUtils.dpToPxInt(view.activity(), 8f)), 0,
                                d.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                        discount.setText(discountSS);
                        // 加载图片
                        ImageLoaderHelper.getProxy().displayWithCallback(businessLogo, info.mapLogo, businessMarkerOptions, new ICallback() {
                            @Override
                            public void onSuccess(Object obj, boolean isMemoryCacheType) {
                                RxSchedulers.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        emitter.onSuccess(SnapUtils.snapshot(markerView));
                                    }
                                });
                            }

                            @Override
                            public void onError(String errorInfo) {
                                LogUtil.info("load business icon error : " + errorInfo);
                                RxSchedulers.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        emitter.onSuccess(SnapUtils.snapshot(markerView));
                                    }
                                });
                            }
                        });

                    }
                });
            }
        });
    }

    @Override
    public String getCurrentCarNum() {
        // Returns the stop parking message from the last fence response with data, or null before
        // one arrives.
        return stopParkingMsg;
    }

    @Override
    public void loadBusinessInfo(String title) {
        if (getRedPacketArea(title) != null) {
            StatisticEvent.trackView(R.string._view_event_red_packet_167, "detail");
            view.activity().startActivity(CommonWebViewActivity.getStartIntent(view.activity(),
                    Static.getStaticUrl(view.activity().getString(R.string.about_red_packet)), null));
        }
    }

    /**
     * Skips null ads and ads without a logo URL. Each remaining logo loads asynchronously, so
     * markers appear in load order, and a failed load adds no marker. The marker keeps its
     * AdDetail as object for onMarkerClick.
     */
    private void addAdMarkers(ArrayList<AdDetail> adArray) {
        for (final AdDetail ad : adArray) {
            if (ad == null || ad.logo == null || TextUtils.isEmpty(ad.logo.url)) {
                continue;
            }
            ImageLoaderHelper.getProxy().loadDrawableAsync(ad.logo.url, new ICallback() {
                @Override
                public void onSuccess(Object obj, boolean isMemoryCacheType) {
                    MarkerOptionWrapper markerOptionWrapper = new MarkerOptionWrapper()
                            .position(new LatLngWrapper(ad.latitude, ad.longitude))
                            .anchor(0.5f, 0.5f);
                    BitmapDrawable bitmapDrawable = (BitmapDrawable) obj;
                    if (bitmapDrawable != null) {
                        markerOptionWrapper.icon(bitmapDrawable.getBitmap()).title("commercialAd");
                        IMarker iMarker = view.addMarker(markerOptionWrapper);
                        iMarker.setObject(ad);
                        iMarker.show();
                    }

                }

                @Override
                public void onError(String errorInfo) {

                }
            }, new LoaderOptions.Builder()
                    .overrideSize(ScreenUtils.dpToPxInt(PandoraModule.getContext(), 40f), ScreenUtils.dpToPxInt(PandoraModule.getContext(), 44f))
                    .build());
        }
    }

    /**
     * Returns an empty stream when the response has neither cars nor red packet areas. When only one source
     * exists, it is used alone.
     */
    private Flowable<MarkerOptionWrapper> buildCarAndRedPacketMarkers(NearbyCarResult result) {
        Flowable<MarkerOptionWrapper> carFlowable = null;
        Flowable<MarkerOptionWrapper> redPacketFlowable = null;
        // Reset per response so the first yellow bee in this result is handled specially even if
        // an earlier result had one.
        firstYellowBee = true;
        if (result.cars != null) {
            // The filter has a side effect: the first yellow bee car (bicycleType 2) is added to
            // the map at once on the main thread and handed to the walk route search, then dropped
            // from the stream; every later yellow bee and every other car passes on. e.g. cars
            // [normal, bee, bee] leave [normal, bee] for the map step.
            carFlowable = Flowable.fromArray(result.cars)
                    .filter(new Predicate<NearbyCarResult.NearbyCar>() {
                        @Override
                        public boolean test(NearbyCarResult.NearbyCar nearbyCar) throws Exception {
                            boolean shouldKeep = false;
                            MarkerOptionWrapper markerOptionWrapper = new MarkerOptionWrapper()
                                    .position(new LatLngWrapper(nearbyCar.lat, nearbyCar.lng))
                                    .anchor(0.5f, 0.5f);
                            if (nearbyCar.bicycleType == 2) {//黄色小蜜蜂
                                // Only this first-bee path uses the server icon; the map step
                                // below always uses the bundled yellow bee drawable.
                                if (!TextUtils.isEmpty(nearbyCar.icon)) {
                                    markerOptionWrapper.icon(ImageLoaderHelper.getProxy().loadBitmap(nearbyCar.icon)).title("nearbyYellowBeeCar");
                                } else {
                                    markerOptionWrapper.icon(createMarkerIcon(R.drawable.yellow_bee_bike, "ofo_nearby_yellow_bee_icon")).title("nearbyYellowBeeCar");
                                }
                                if (firstYellowBee) {
                                    firstYellowBee = false;
                                    // A new first bee lets stopMapRefresh show its tip again.
                                    yellowBeeTipShown = false;
                                    RxSchedulers.runOnMainThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            view.searchWalkRouterAndShowInfoWindow(view.addMarker(markerOptionWrapper));
                                        }
                                    });
                                } else {
                                    shouldKeep = true;
                                }
                            } else {
                                shouldKeep = true;
                            }
                            return shouldKeep;
                        }
                    })
                    .map(new Function<NearbyCarResult.NearbyCar, MarkerOptionWrapper>() {
                        @Override
                        public MarkerOptionWrapper apply(@NonNull NearbyCarResult.NearbyCar nearbyCar) throws Exception {
                            // Cars reaching this step get the bundled icon for their type and the
                            // title that onMarkerClick and refreshByJourneyStatus match on.
                            MarkerOptionWrapper markerOptionWrapper = new MarkerOptionWrapper()
                                .position(new LatLngWrapper(nearbyCar.lat, nearbyCar.lng))
                                .anchor(0.5f, 0.5f);
                            if (nearbyCar.bicycleType == 2) {//黄色小蜜蜂
                                markerOptionWrapper.icon(createMarkerIcon(R.drawable.yellow_bee_bike, "ofo_nearby_yellow_bee_icon")).title("nearbyYellowBeeCar");
                            } else {
                                markerOptionWrapper.icon(createMarkerIcon(R.drawable.icon_bike_nearby, "ofo_nearby_icon")).title("nearbyCar");
                            }
                            return markerOptionWrapper;
                        }
                    });
        }
        if (result.redPacketAreas != null) {
            // Each area becomes a marker whose title encodes its radius and identity through
            // buildRedPacketTag.
            redPacketFlowable = Flowable.fromArray(result.redPacketAreas)
                    .map(new Function<NearbyCarResult.RedPacketArea, MarkerOptionWrapper>() {
                        @Override
                        public MarkerOptionWrapper apply(@NonNull NearbyCarResult.RedPacketArea redPacketArea) throws Exception {
                            return new MarkerOptionWrapper()
                                    .position(new LatLngWrapper(redPacketArea.lat, redPacketArea.lng))
                                    .anchor(0.5f, 0.5f)
                                    .icon(createMarkerIcon(R.drawable.icon_red_packet, "ofo_red_packet_icon"))
                                    .title(buildRedPacketTag(redPacketArea));
                        }
                    });
        }

        if (carFlowable == null) carFlowable = redPacketFlowable;
        else if (redPacketFlowable != null)
            carFlowable = carFlowable.mergeWith(redPacketFlowable);

        return carFlowable != null ? carFlowable : Flowable.<MarkerOptionWrapper>empty();
    }

    /**
     * Returns a transformer that ends the wrapped stream when stopRefreshSubject emits
     * STOP_REFRESH_EVENT, as refreshFences does; because the subject is a PublishSubject, only
     * events emitted after subscription count.
     */
    private <T> LifecycleTransformer<T> bindStopRefreshLifecycle() {
        return RxLifecycle.bindUntilEvent(stopRefreshSubject, STOP_REFRESH_EVENT);
    }

    @Override
    public void onMapReady() {

    }

    @Override
    public void onMarkerClick(IMarker marker) {
        if (marker.getObject() instanceof Response.Fence) {//停车或禁停区
            Response.Fence fence = (Response.Fence) marker.getObject();
            if (!LoginManager.getInstance().isLoggedIn()) {
                StatisticEvent.trackClick(R.string.Visitor_click__00215, "parking");
            }
            if ("stopParking".equals(fence.fenceClass)) {//禁停区
                // Clears the earlier shown fence before this fence's outline is drawn.
                view.removeShownFence();
                if (fence.bounds != null) {
                    ArrayList<LatLngWrapper> points = new ArrayList<>();
                    for (Response.Point point : fence.bounds) {
                        points.add(new LatLngWrapper(point.latitude, point.longitude));
                    }
                    view.showForbiddenParking(points);
                }
                StatisticEvent.trackClick(R.string._click_parking_marker, "parkingpoint");
            }
            view.showMarkerInfoWindow(marker);
        }

        if ("nearbyCar".equals(marker.getTitle())) {// handle click nearby car!
            StatisticEvent.trackClick(R.string.homepage_click_0002, "bicycle");
            if (!LoginManager.getInstance().isLoggedIn()) {
                StatisticEvent.trackClick(R.string.Visitor_click__00215, "bike");
            }
            // The large bike icon is created in the background and set as the map's custom icon.
            RxSchedulers.runInBackground(new Runnable() {
                @Override
                public void run() {
                    view.getMap().setCustomIcon(createMarkerIcon(R.drawable.img_bike_nearby_big, "ofo_nearby_big_icon"));
                }
            });
        } else if ("nearbyYellowBeeCar".equals(marker.getTitle())) {//click nearby yellow bee car !
            StatisticEvent.trackClick(R.string.homepage_click_0002, "bicycle");
            if (!LoginManager.getInstance().isLoggedIn()) {
                StatisticEvent.trackClick(R.string.Visitor_click__00215, "bike");
            }
            RxSchedulers.runInBackground(new Runnable() {
                @Override
                public void run() {
                    view.getMap().setCustomIcon(createMarkerIcon(R.drawable.ofo_nearby_yellow_bee_icon_big, "ofo_nearby_yellow_bee_icon"));
                }
            });
        } else if ("commercialAd".equals(marker.getTitle())) {//click ad Marker
            // The object was set by addAdMarkers; the logo is loaded again and the ad dialog opens
            // only after that load succeeds, so a failed load shows no dialog.
            final AdDetail ad = (AdDetail) marker.getObject();
            ImageLoaderHelper.getProxy().loadDrawableAsync(ad.logo.url, new ICallback() {
                @Override
                public void onSuccess(Object obj, boolean isMemoryCacheType) {
                    BitmapDrawable bitmapDrawable = (BitmapDrawable) obj;
                    if (bitmapDrawable != null) {
                        view.getMap().setCustomIcon(bitmapDrawable.getBitmap());
                        view.showAdDialog(ad);
                    }
                }

                @Override
                public void onError(String errorInfo) {

                }
            }, new LoaderOptions.Builder()
                    .overrideSize(ScreenUtils.dpToPxInt(PandoraModule.getContext(), 40f), ScreenUtils.dpToPxInt(PandoraModule.getContext(), 44f))
                    .build());
        } else if (!ignoreMarkerClick) {
            if (BUSINESS_INFO_TAG.equals(marker.getTitle())) {// 点击商家标记
                // Business details open only when a status is known and it is neither TOURING nor
                // UNLOCK_SUCCESS.
                if (journeyStatus != null && journeyStatus != JourneyConstants.JourneyStatus.TOURING && journeyStatus != JourneyConstants.JourneyStatus.UNLOCK_SUCCESS) {
                    //非骑行状态下,点击marker弹出infoWindow
                    view.showMarkerInfoWindow(marker);
                    view.showBusinessInfo(marker);
                    NearBusinessInfo info = (NearBusinessInfo) marker.getObject();
                    view.showMapBottomBusinessInfo(info);
                    StatisticEvent.trackClick(R.string.mapstoreicon_click, "mapstoreicon_click");
                }
            } else {
                // Any other title counts as a red packet if it maps to a stored area; the circle
                // radius then comes from the area itself rather than the title.
                NearbyCarResult.RedPacketArea redPacketArea = getRedPacketArea(marker.getTitle());
                if (redPacketArea != null) {
                    if (!LoginManager.getInstance().isLoggedIn()) {
                        StatisticEvent.trackClick(R.string.Visitor_click__00215, "hongbao");
                    }
                    view.showRedPacketArea(redPacketArea.radius, marker);
                } else if ("parking_piles_home".equals(marker.getTitle())) {
                    view.hideSearchPilesWindow();
                    marker.showInfoWindow();
                }
            }
        }
    }

    @Override
    public void showJourneyStatus(JourneyConstants.JourneyStatus journeyStatus) {
        if (journeyStatus != null) {
            JourneyConstants.JourneyStatus beforeStatus = this.journeyStatus;
            this.journeyStatus = journeyStatus;
            if (isAfterUnlocking(this.journeyStatus) && !isAfterUnlocking(beforeStatus)) {
                view.fixedRefreshMap();
            } else if (isBeforeUnlocking(this.journeyStatus) && !isBeforeUnlocking(beforeStatus)) {
                this.view.refreshNearByInfo(currentLocation, true);
            }
            if (!isAfterUnlocking(this.journeyStatus)) {
                clearNearbyPopup();
            }
            if (journeyStatus == JourneyConstants.JourneyStatus.UNLOCKING) {
                view.clearAll();
            }
            clearRedPacketCircleIfNeeded();
        }
    }

    private void clearRedPacketCircleIfNeeded() {
        // e.g. ABOUT_BEGIN keeps the circle; every other status, including null, clears it.
        if (!isAboutToBegin()) {
            view.clearRedPackageCircle();
        }
    }

    /**
     * Relies on the enum's declaration order: any constant declared after UNLOCKING counts as
     * after, and null counts as neither.
     */
    private boolean isAfterUnlocking(JourneyConstants.JourneyStatus journeyStatus) {
        return journeyStatus != null && journeyStatus.compareTo(JourneyConstants.JourneyStatus.UNLOCKING) > 0;
    }

    private boolean isBeforeUnlocking(JourneyConstants.JourneyStatus journeyStatus) {
        return journeyStatus != null && journeyStatus.compareTo(JourneyConstants.JourneyStatus.UNLOCKING) < 0;
    }

    @Override
    public void showMarkersByType(final int position) {
        clearNearbyPopup();
        if (ResourceAB.shopFlagDefault && currentLocation != null) {// 停车桩功能通过AB实验控制
            loadPiles(currentLocation);
        } else if (isAfterUnlocking(journeyStatus) && currentLocation != null) {
            //开锁后,定时刷新周边停车区和商家信息
            Flowable.interval(0L, position, TimeUnit.SECONDS).subscribe(new CommonFlowableObserver<Long>() {

                @Override
                public void onNext(Long tick) {
                    super.onNext(tick);
                    loadCarsAndFences(currentLocation)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .compose(view.getDestroyEvent())
                            .subscribe(new CommonSingleObserver<CarsAndFencesParams>() {
                                @Override
                                public void onSuccess(CarsAndFencesParams params) {
                                    super.onSuccess(params);
                                    // A custom fence nearby zooms to 16 so the operation area
                                    // fits; otherwise the camera uses 17.
                                    if (params.hasCustomFence) {
                                        view.animateCamera(OPERATION_ZOOM_LEVEL, currentLocation, false);
                                    } else {
                                        view.animateCamera(NEAR_RIDING_ZOOM_LEVEL, currentLocation, false);
                                    }
                                }
                            });
                    // The distance to the map point at screen position (0,0) becomes the business
                    // search radius, truncated to int.
                    float latLngDistance = MapUtils.distanceBetweenWrappers(currentLocation, view.getLatLngFromScreenPosition(0, 0));
                    moveToLocationWithZoom(currentLocation, (int) latLngDistance);// 加载商家信息
                }

                @Override
                public void onSubscribe(Subscription s) {
                    super.onSubscribe(s);
                    // Kept so clearNearbyPopup can cancel the ticks.
                    timerSubscription = s;
                }

            });
        }
    }

    @Override
    public void clearNearbyPopup() {
        // Repeated calls are harmless because Reactive Streams requires cancel to be idempotent;
        // the field is not reset.
        if (timerSubscription != null) {
            timerSubscription.cancel();
        }
    }

    @Override
    public void setNearbyVisible(boolean showNearby) {
        // Only stores the flag; nearbyLoading is also set to true whenever loadFencePoints
        // subscribes.
        this.nearbyLoading = showNearby;
    }

    /**
     * Requests piles within a distance of 1000 around wrapper, shows them, and fits the camera
     * around all piles plus the center, which is the map's current center if known and wrapper
     * otherwise. The query uses wrapper's coordinates even when the camera centers elsewhere.
     */
    public void loadPiles(final LatLngWrapper wrapper) {
        LatLngWrapper mapCenter = view.getMap().getCenter();
        final LatLngWrapper expectedCenter = mapCenter != null ? mapCenter : wrapper;
        if (view.getMap().getCenterMarker() != null) {
            view.getMap().getCenterMarker().remove();
        }
        PilesResult.PileRequest request = new PilesResult.PileRequest();//区域信息请求对象
        request.distance = 1000;//距离
        request.is_hidden = "all";
        request.type = "1";
        request.status = "all";//桩状态
        request.lat = String.valueOf(wrapper.latitude);//请求的纬度
        request.lng = String.valueOf(wrapper.longitude);//请求的经度
        OfoHttpService.getOrderApi().getPiles(request)//网络请求获取停车桩信息
                .compose(new SingleRequestTransform<PilesResult>())
                .map(new Function<PilesResult, ArrayList<MarkerOptionWrapper>>() {//返回的piles
                    @Override
                    public ArrayList<MarkerOptionWrapper> apply(@NonNull PilesResult result) throws Exception {
                        return buildPileMarkers(result.list);
                    }
                })
                .subscribeOn(Schedulers.io())//指定运行在子线程工作
                .observeOn(AndroidSchedulers.mainThread())//返回到主线程显示
                .doOnSuccess(new Consumer<ArrayList<MarkerOptionWrapper>>() {
                    @Override
                    public void accept(ArrayList<MarkerOptionWrapper> markerOptionWrappers) throws Exception {
                        view.showPiles(markerOptionWrappers);
                    }
                })
                .map(new Function<ArrayList<MarkerOptionWrapper>, LatLngWrapper[]>() {
                    @Override
                    public LatLngWrapper[] apply(@NonNull ArrayList<MarkerOptionWrapper> markerOptionWrappers) throws Exception {
                        // Same layout as in loadFencePoints: e.g. 5 piles give 6 entries, the last
                        // being expectedCenter.
                        LatLngWrapper[] wrappers = new LatLngWrapper[markerOptionWrappers.size() + 1];
                        for (int i = 0; i < markerOptionWrappers.size(); i++) {
                            wrappers[i] = markerOptionWrappers.get(i).getPosition();
                        }
                        wrappers[wrappers.length - 1] = expectedCenter;
                        return wrappers;
                    }
                })
                .subscribe(new CommonSingleObserver<LatLngWrapper[]>() {
                    @Override
                    public void onSuccess(LatLngWrapper[] latLngWrappers) {
                        super.onSuccess(latLngWrappers);
                        view.hideOperatePopup();//隐藏运营区弹窗
                        view.zoomCamera(expectedCenter, Arrays.asList(latLngWrappers));//移动镜头
                        if (journeyStatus != null && journeyStatus == JourneyConstants.JourneyStatus.ABOUT_BEGIN) {//即将开锁,显示搜索停车桩按钮
                            view.showSearchPilesWindow();//显示"重新搜索停车桩"Frame
                        } else {
                            view.removeCenterMarker();//移除central标示
                            view.hideSearchPilesWindow();//隐藏"重新搜索停车桩"Frame
                            view.addLocationMarker();//添加定位标记
                        }
                    }
                });
    }

    @Override
    public Single<CarsAndFencesParams> loadCarsAndFences(final LatLngWrapper wrapper) {
        return OfoHttpService.getOrderApi().getNearbyFences(wrapper.latitude, wrapper.longitude, "")//请求周边停车区信息
                .compose(new SingleRequestTransform<BaseResult<Response.FencingArea>>())
                .map(new Function<BaseResult<Response.FencingArea>, Response.FencingArea>() {
                    @Override
                    public Response.FencingArea apply(@NonNull BaseResult<Response.FencingArea> baseResult) throws Exception {
                        return baseResult.info;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<Response.FencingArea, CarsAndFencesParams>() {
                    @Override
                    public CarsAndFencesParams apply(@NonNull Response.FencingArea area) throws Exception {
                        if (area == null) {
                            return new CarsAndFencesParams();
                        }
                        CarsAndFencesParams params;
                        // The first call creates the list; later calls remove every marker from
                        // the previous load before adding new ones.
                        if (fenceMarkers == null) {
                            fenceMarkers = new ArrayList<>();
                        } else {
                            for (IMarker marker : fenceMarkers) {
                                marker.remove();
                            }
                            fenceMarkers.clear();
                        }
                        boolean hasCustomFence = false;
                        view.removeNearbyFences();//清除所有的 Fence 信息
                        IMarker stopParkingMark = null;
                        double minStopParkingMargin = Double.MAX_VALUE;
                        IMarker parkingMark = null;
                        double minParkingMargin = Double.MAX_VALUE;

                        for (Response.Fence fence : area.fences) {//遍历每个圈
                            ArrayList<LatLngWrapper> points = new ArrayList<>();
                            if (fence.bounds != null) {
                                for (Response.Point point : fence.bounds) {
                                    points.add(new LatLngWrapper(point.latitude, point.longitude));
                                }
                            }

                            if ("custom".equals(fence.fenceClass)) {//运营区
                                // Once true it stays true; a custom fence counts only when
                                // pointJudge holds and its margin is below the area's distance,
                                // e.g. margin 50 with distance 100 sets it and margin 120 does
                                // not.
                                hasCustomFence = (fence.pointJudge && fence.margin < area.distance) || hasCustomFence;
                                view.showOperationFences(new FenceInfo(points, fence.pointJudge, fence.margin));
                            } else if ("stopParking".equals(fence.fenceClass)) {//禁停区
                                view.showForbiddenParking(points);
                                if (fence.center != null) {
                                    IMarker stopMarker = view.addMarker(MapUtils.createForbiddenMarker(fence.center.latitude, fence.center.longitude));
                                    stopMarker.setObject(fence);//绑定围栏数据
                                    fenceMarkers.add(stopMarker);
                                    // Keeps the no-parking marker with the smallest margin: the
                                    // first fence with a center is always taken, and equal margins
                                    // keep the earlier one. Parking markers below follow the same
                                    // rule.
                                    if (stopParkingMark == null || minStopParkingMargin > fence.margin) {
                                        stopParkingMark = stopMarker;
                                        minStopParkingMargin = fence.margin;
                                    }
                                }
                            } else if ("parking".equals(fence.fenceClass)) {//停车区
                                if (fence.center != null) {
                                    IMarker marker = view.addMarker(MapUtils.createCommendMarker(fence.center.latitude, fence.center.longitude));
                                    fenceMarkers.add(marker);
                                    marker.setObject(fence);
                                    if (parkingMark == null || minParkingMargin > fence.margin) {
                                        parkingMark = marker;
                                        minParkingMargin = fence.margin;
                                    }
                                }
                                if (fence.bounds != null) {
                                    view.showParkingFence(points);
                                }
                            }
                        }

                        // The config flag is set on the first check whether or not a parking
                        // marker exists; the stored counter limits the info window to three
                        // showings in all, e.g. a stored count of 2 shows it and saves 3, and a
                        // count of 3 shows nothing more.
                        if (!PandoraModule.getOfoConfigModule().hasParkingFenceShown()) {
                            //第一次显示
                            PandoraModule.getOfoConfigModule().setParkingFenceShown(true);
                            int showCount = OfoCommonStorage.getInstance().getInt("key_show_parking_fence_count", 0);
                            if (showCount < 3 && parkingMark != null) {
                                //停车点至多显示3次
                                parkingMark.showInfoWindow();
                                OfoCommonStorage.getInstance().putInt("key_show_parking_fence_count", ++showCount);
                            }
                        }
                        // The closest no-parking info window opens on every load that has one,
                        // while its statistic goes out once per presenter.
                        if (stopParkingMark != null) {
                            stopParkingMark.showInfoWindow();
                            if (!parkingStatisticSent) {
                                parkingStatisticSent = true;
                                StatisticEvent.trackView(R.string.jinting_shouye_pg_01, "jinting_shouye_pg_01");
                            }
                        }
                        stopParkingMsg = area.stopParkingMsg;
                        params = new CarsAndFencesParams();
                        params.hasCustomFence = hasCustomFence;
                        params.message = area.msg;
                        return params;
                    }
                })
                .onErrorReturn(new Function<Throwable, CarsAndFencesParams>() {
                    @Override
                    public CarsAndFencesParams apply(@NonNull Throwable throwable) throws Exception {
                        return new CarsAndFencesParams();
                    }
                })
                .compose(view.getDestroyEvent());
    }

    /**
     * The center tip decidePopupType picks and showCenterPopup applies.
     */
    public enum MapCenterPopupType {
        OPERATION_FENCE_POPUP, COMMON_POPUP, NEAR_RIDING_POPUP, MARK_PILES;
    }

    /**
     * Result of a fence load plus what searchCarsAt adds: popupType from decidePopupType and
     * nearbyWrappers from loadFencePoints. As a non-static inner class, each instance holds a
     * reference to this presenter.
     */
    public class CarsAndFencesParams {
        /**
         * True when at least one custom fence qualified in loadCarsAndFences.
         */
        boolean hasCustomFence;
        /**
         * The area's msg; an empty value keeps the operation tip from being chosen.
         */
        String message;
        MapCenterPopupType popupType;
        LatLngWrapper[] cachedWrappers;
        LatLngWrapper[] nearbyWrappers;
    }

    /**
     * Converts a fence of coordinate pairs into points, with index 0 passed as latitude and index
     * 1 as longitude, skipping any entry whose length is not 2. Returns null, not an empty list,
     * when the fence is null or empty.
     */
    private ArrayList<LatLngWrapper> parseFencePoints(ParkFence parkFence) {
        ArrayList<LatLngWrapper> points = null;
        if (parkFence != null && parkFence.fence != null && parkFence.fence.length != 0) {
            points = new ArrayList<>();
            for (double[] point : parkFence.fence) {
                if (point.length == 2) {
                    points.add(new LatLngWrapper(point[0], point[1]));
                }
            }
        }
        return points;
    }

    @Override
    public Bitmap createMarkerIcon(int res, String name) {
        return MapUtils.loadMarkerIcon(res, name);
    }

    /**
     * Joins RED_PACKET_TAG, the radius and the area's toString with SEPARATOR, e.g. a radius
     * printed as 150.0 gives RedPacket-150.0- followed by the area string; parseRedPacketRadius
     * reads part 1 back and getRedPacketArea matches the area string.
     */
    private String buildRedPacketTag(NearbyCarResult.RedPacketArea redPacketArea) {
        StringBuilder sb = new StringBuilder(RED_PACKET_TAG);
        sb.append(SEPARATOR)
                .append(String.valueOf(redPacketArea.radius))
                .append(SEPARATOR)
                .append(redPacketArea.toString());
        return sb.toString();
    }

    @Override
    public void clearRedPacketMarkers() {
        if (nearbyMarkers != null) {
            Flowable.fromIterable(nearbyMarkers)
                    .subscribe(new CommonFlowableObserver<IMarker>() {
                        @Override
                        public void onNext(IMarker iMarker) {
                            super.onNext(iMarker);
                            iMarker.remove();
                        }
                    });
        }

        if (fenceMarkers != null) {
            Flowable.fromIterable(fenceMarkers)
                    .subscribe(new CommonFlowableObserver<IMarker>() {
                        @Override
                        public void onNext(IMarker iMarker) {
                            super.onNext(iMarker);
                            iMarker.remove();
                        }
                    });
        }
    }

    @Override
    public void stopMapRefresh() {
        if (!yellowBeeTipShown) {
            StatisticEvent.trackView(R.string.reminder_riding_view, "bike_riding");
            view.showYellowBeeInfoWindow();
            yellowBeeTipShown = true;
        }
    }

    /**
     * Builds one marker option per pile, each with the bundled parking icon decoded again for that
     * pile and the title that onMarkerClick matches.
     */
    private ArrayList<MarkerOptionWrapper> buildPileMarkers(ArrayList<PilesResult.Pile> piles) {
        ArrayList<MarkerOptionWrapper> wrappers = new ArrayList<>();
        MarkerOptionWrapper markerOptionWrapper;
        for (PilesResult.Pile pile : piles) {
            markerOptionWrapper = new MarkerOptionWrapper()
                    .position(new LatLngWrapper(pile.lat, pile.lng))
                    .anchor(0.5f, 0.5f);
            markerOptionWrapper.icon(NBSBitmapFactoryInstrumentation.decodeResource(PandoraModule.getContext().getResources(), R.drawable.parking_icon))
                    .title("parking_piles_home").object("停车桩");
            wrappers.add(markerOptionWrapper);
        }
        return wrappers;
    }

    @Override
    public CharSequence getDistanceText(String title) {
        CharSequence sequence = title;
        if (getRedPacketArea(title) != null) {
            int redPacketSize = PandoraModule.getOfoConfigModule().getRedPacketCount();
            sequence = Html.fromHtml(OfoApp.getAppContext().getString(R.string.tips_map_red_packet, redPacketSize));
        }
        return sequence;
    }
}
