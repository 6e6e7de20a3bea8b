/*
 * Shows one trip: its route on a map, plus cost, duration, end time, car number and the user's
 * avatar and name, with sharing and a service web page. onCreate resolves the order id and then
 * starts two separate requests, one for path points and one for order details. Both replies are
 * handled on the main thread, and both feed updateNoTrackView, which waits until the no-track flag
 * and the timeout flag are both known. UserModelHelper picks one of three ways to draw the path,
 * and debug builds add buttons to redraw it each way. User details arrive through the presenter
 * started in onStart.
 */
package so.ofo.labofo.activities.reise;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.trace.LBSTraceClient;
import com.amap.api.trace.TraceListener;
import com.amap.api.trace.TraceLocation;
import com.amap.api.trace.TraceOverlay;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.zenvevel.pandora.AppEnvironment;
import com.zenvevel.pandora.analytics.AnalyticsTracker;
import com.zenvevel.pandora.common.OnViewClickListener;
import com.zenvevel.pandora.model.UserInfoV4_user;
import com.zenvevel.pandora.network.rxandroid.CommonSingleObserver;
import com.zenvevel.pandora.network.rxandroid.SingleRequestTransform;
import com.zenvevel.pandora.utils.common.ScreenUtils;
import com.zenvevel.pandora.utils.android.RomDetect;
import com.zenvevel.route.OfoRouter;
import com.zenvevel.usercenter.utils.PhoneNumUtils;
import com.zenvevel.usercenter.utils.inner.Douglas;
import com.zenvevel.usercenter.utils.inner.TracePoint;
import com.squareup.picasso.Picasso;

import jp.wasabeef.picasso.transformations.CropCircleTransformation;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

import so.ofo.labofo.BaseActivity;
import so.ofo.labofo.R;
import so.ofo.labofo.adt.OrderInfoV4;
import so.ofo.labofo.api.Static;
import so.ofo.labofo.api.Request;
import so.ofo.labofo.api.Response;
import so.ofo.labofo.contract.userinfo.UserInfoPresenter;
import so.ofo.labofo.contract.userinfo.UserInfoView;
import so.ofo.labofo.network.service.OfoHttpService;
import so.ofo.labofo.presenters.UserInfoPresenterImpl;
import so.ofo.labofo.share.ShareCallback;
import so.ofo.labofo.share.ShareHelper;
import so.ofo.labofo.utils.EventLogger;
import so.ofo.labofo.utils.dialog.NameCheckDialog;
import so.ofo.labofo.utils.api.ActivityApiUtils;
import so.ofo.labofo.utils.api.PathApiUtils;
import so.ofo.labofo.utils.model.DecimalFormatter;
import so.ofo.labofo.utils.model.UserModelHelper;
import so.ofo.labofo.views.LoadingDialog;
import so.ofo.social.share.SharePlatform;

/**
 * 旅程详情
 */
@Route(path = "/main/order/detail")
@NBSInstrumented
public class ReiseKarteNewActivity extends BaseActivity implements UserInfoView, NameCheckDialog.NameCheckCallback {

    /**
     * Fallback intent extra for the order id, read in onCreate only when the "id" extra left
     * orderId null.
     */
    public static final String EXTRA_ORDER_NUM = "extra_order_num";
    /**
     * Filled from the "id" extra by router injection; it keys the order request, the path request,
     * the share key request and the service page URL.
     */
    @Autowired(name = "id")
    String orderId;

    /**
     * Boolean extra set to true on the profile route in openProfileForNameModify.
     */
    public static final String START_MODIFY_NAME = "startModifyName";

    /**
     * Set only when the order request succeeds; showShareDialog does nothing while it is still
     * null.
     */
    private OrderInfoV4 orderInfo;//存储所有订单信息

    /**
     * Camera padding in dp, applied to all four sides when drawFilteredTrace fits the map to the
     * track bounds.
     */
    private static final int PADDING = 20;

    private TextView shareView;
    private MapView mapView;
    /**
     * Raw path rows of [lat, lng, ...]; stored only when the path has at least two rows, so the
     * debug redraw buttons do nothing until then.
     */
    private Double[][] trackPoints;

    private ImageView avatarView;
    private TextView userNicknameView;
    private TextView carNoView;

    private TextView tripCostView;
    private TextView originalCostView;
    private TextView durationView;
    private TextView endTimeView;

    // 轨迹少于两个不同的点时为 true
    private Boolean noTrack = null;
    /**
     * Null until the order details arrive; like noTrack, a null value makes updateNoTrackView
     * return early.
     */
    private Boolean isTimeOut = null;
    /**
     * Copied from the order details; it is -1 only before they load, and updateNoTrackView cannot
     * read it then because isTimeOut is still null.
     */
    private int orderSource = -1;

    /**
     * Set once the name-check dialog has been shown, so later showUserInfo calls do not show it
     * again.
     */
    private boolean nameCheckShown;
    /**
     * Shown when the path request starts and dismissed on either its success or its error.
     */
    private LoadingDialog loadingDialog;
    /**
     * Custom font loaded in initViews and applied to the cost, duration and nickname text.
     */
    private Typeface typeface;

    /**
     * Assigned at the end of onCreate; onStart calls start on it, which relies on onCreate having
     * run first.
     */
    private UserInfoPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs router injection so orderId can come from the "id" extra before the fallback below
        // is tried.
        OfoRouter.getInstance().inject(this);

        final Intent intent = getIntent();
        // Launches that pass EXTRA_ORDER_NUM instead of "id" leave orderId null after injection.
        if (orderId == null) {
            orderId = intent.getStringExtra(EXTRA_ORDER_NUM);
        }

        setContentView(R.layout.activity_reise_karte_new);
        // initMap must run before initViews, because the debug buttons set up in initViews read
        // mapView. Both requests are observed on the main thread, so their callbacks run after
        // onCreate returns, once initViews has assigned the views they use.
        initMap(savedInstanceState);
        loadOrderInfo();
        initViews();

        setPresenter(new UserInfoPresenterImpl(this));
    }

    /**
     * 初始化所有 View
     *  视图初始化
     */
    private void initViews() {

        avatarView = (ImageView)findViewById(R.id.avatar_Img);
        userNicknameView = (TextView)findViewById(R.id.user_nickname);
        carNoView = (TextView) findViewById(R.id.tv_carno);
        tripCostView = (TextView) findViewById(R.id.trip_cost);
        originalCostView = (TextView) findViewById(R.id.trip_cost_original);
        durationView = (TextView) findViewById(R.id.duration);
        endTimeView = (TextView) findViewById(R.id.end_time);
        shareView = (TextView) findViewById(R.id.share_reise);
        // Sharing needs orderInfo and a share key; updateNoTrackView disables this view when the
        // trip has no track.
        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                shareTrip();
                AnalyticsTracker.trackClick(R.string._click_event_mytrip, "Share");
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        // The debug panel holds the redraw buttons and the tolerance field that drawFilteredTrace
        // reads.
        findViewById(R.id.panel_trace_for_debug).setVisibility(AppEnvironment.getInstance().isDebug() ? View.VISIBLE : View.GONE);

        //自定义字体
        this.typeface = Typeface.createFromAsset(getAssets(), "dincond_bold.otf");

        // Each debug button clears the map and redraws the stored rows with one drawing method, so
        // the methods can be compared on the same trip. Before the path loads, trackPoints is null
        // and a tap does nothing.
        if (AppEnvironment.getInstance().isDebug()) {
            final AMap map = mapView.getMap();
            findViewById(R.id.btn_amap).setOnClickListener(new OnViewClickListener() {
                @Override
                public void onViewClick(View v) {
                    if (trackPoints == null) { return; }
                    map.clear();
                    drawTraceLocations(trackPoints);
                }
            });
            findViewById(R.id.btn_origin).setOnClickListener(new OnViewClickListener() {
                @Override
                public void onViewClick(View v) {
                    if (trackPoints == null) { return; }
                    map.clear();
                    drawPlainTrack(trackPoints);
                }
            });
            findViewById(R.id.btn_old_amap).setOnClickListener(new OnViewClickListener() {
                @Override
                public void onViewClick(View v) {
                    if (trackPoints == null) { return; }
                    map.clear();
                    drawRawTrace(trackPoints);
                }
            });
            findViewById(R.id.btn_dogulas).setOnClickListener(new OnViewClickListener() {
                @Override
                public void onViewClick(View v) {
                    if (trackPoints == null) { return; }
                    map.clear();
                    drawTrackPoints(trackPoints);
                }
            });
        }
    }

    /**
     * Requests the order details on the io scheduler, unwraps the info payload and passes it to
     * showOrderInfo on the main thread. Only success is handled here; errors go to
     * CommonSingleObserver's own handling.
     */
    private void loadOrderInfo() {
        OfoHttpService.getOrderApi().getOrderInfo(orderId)
                .compose(new SingleRequestTransform<Response.OrderInfoV4>())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .map(new Function<Response.OrderInfoV4, OrderInfoV4>() {
                    @Override
                    public OrderInfoV4 apply(@NonNull Response.OrderInfoV4 infoV4Response) throws Exception {
                        return infoV4Response.info;
                    }
                })
                .subscribe(new CommonSingleObserver<OrderInfoV4>() {
                    @Override
                    public void onSuccess(OrderInfoV4 value) {
                        super.onSuccess(value);
                        showOrderInfo(value);
                    }
                });
    }

    /**
     * Stores the order and fills the cost, duration, car number and end time views. The source and
     * timeout values are copied first so that updateNoTrackView can act as soon as the path reply
     * has also arrived.
     */
    private void showOrderInfo(OrderInfoV4 order) {

            orderInfo = order;
            orderSource = orderInfo.source;
            isTimeOut = orderInfo.isTimeOut;
            updateNoTrackView();
            //设置旅程费用的字体样式
            tripCostView.setText(String.format("%.2f", orderInfo.actualCost).toString());
            tripCostView.setTypeface(typeface);


            //如果实际费用和应付费用不相等的话，则将应付费用用删除线标出来
            if (!orderInfo.totalCost.equals(orderInfo.actualCost)) {
                originalCostView.setText(String.format("%.2f", orderInfo.totalCost).toString());
                originalCostView.getPaint()
                        .setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                originalCostView.setVisibility(View.VISIBLE);
            }


            //车牌号
            carNoView.setText(this.getString(R.string.carno_colon, orderInfo.carno));

            //旅程时长
            Integer minutes = orderInfo.baseTime.intValue() / 60;
            Integer seconds = orderInfo.baseTime.intValue() % 60;
            String minStr = String.valueOf(minutes);
            String secStr = String.valueOf(seconds);
            if (minutes <= 9) {
                minStr = "0" + minStr;
            }
            if (seconds <= 9) {
                secStr = "0" + secStr;
            }
            durationView.setText(this.getString(R.string.trip_duration, minStr, secStr));
            durationView.setTypeface(typeface);

            //旅程结束时间
            endTimeView.setText(orderInfo.endTime);

    }

    @Override
    public void setPresenter(UserInfoPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Sets up the map view, then requests the path points and draws them when they arrive.
     * mapView.onCreate receives the saved state before getMap is used.
     */
    private void initMap(Bundle savedInstanceState) {
        mapView = (MapView) findViewById(R.id.map);
        mapView.onCreate(savedInstanceState);
        AMap map = mapView.getMap();
        map.setMapType(4);
        map.getUiSettings().setScaleControlsEnabled(true);
        map.getUiSettings().setZoomControlsEnabled(false);
        //加载轨迹并更新 View
        Request.GetTripPath getTripPath = new Request.GetTripPath();
        getTripPath.ordernum = orderId;
        // The user can cancel the dialog; success and error both dismiss it as well.
        loadingDialog = new LoadingDialog(this).init();
        loadingDialog.setCancelable(true);
        loadingDialog.show();
        PathApiUtils.fetchTripPath(orderId)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new CommonSingleObserver<Response.GetTripPath>() {
                    @Override
                    public void onSuccess(Response.GetTripPath value) {
                        super.onSuccess(value);
                        loadingDialog.dismiss();

                        // A null reply leaves noTrack null, so the no-track tip never appears for
                        // this load.
                        if (value == null) {
                            return;
                        }

                        Double[][] info = value.info;
                        // isStaticTrack also returns true for null info, so an empty path still
                        // shows the no-track tip.
                        noTrack = isStaticTrack(info);
                        // The menu is refreshed in both outcomes: here when there is a track, and
                        // inside updateNoTrackView when there is not.
                        if (!noTrack) {
                            refreshMenu();
                        }
                        updateNoTrackView();
                        // With fewer than two rows, trackPoints stays null and nothing is drawn.
                        // Two identical rows still pass this check and are drawn, even though
                        // noTrack is true for them.
                        if (info == null || info.length < 2) {
                            return;
                        }
                        trackPoints = info;
                        // At most one strategy draws; if UserModelHelper reports none of the
                        // three, the map stays empty. drawRawTrace is reachable only from its
                        // debug button.
                        if (UserModelHelper.isDouglasStrategy()) {
                            drawTrackPoints(info);
                        } else if (UserModelHelper.isAmapStrategy()) {
                            drawTraceLocations(info);
                        } else if (UserModelHelper.isOriginStrategy()) {
                            drawPlainTrack(info);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        loadingDialog.dismiss();
                    }
                });
    }


    /**
     * 通过道格拉斯抽稀的方式优化路线
     * @param pointsData
     */
    private void drawTrackPoints(Double[][] pointsData) {
        //要绘制的点
        final List<LatLng> res = new ArrayList<>();
        //经过处理的可以进行道格拉斯抽稀的点
        List<TracePoint> candidates = new ArrayList<>();
        // Rows with fewer than two values are skipped. Each kept row becomes a LatLng for drawing
        // and a TracePoint whose index is its position among kept rows, so the indices stay
        // contiguous even when rows are skipped.
        for (Double[] data : pointsData) {
            if (data.length >= 2) {
                LatLng point = new LatLng(data[0], data[1]);
                res.add(point);
                TracePoint p = null;
                // Speed and bearing are read from positions 4 and 5 only when a row has at least
                // six values; shorter rows get 0 for both. A row [lat, lng] at kept position i
                // therefore yields TracePoint.of(i, point, 0, 0).
                if (data.length >= 6) {
                    double speed = data[4];
                    double bearing = data[5];
                    p = TracePoint.of(candidates.size(), point, speed, bearing);
                } else {
                    p = TracePoint.of(candidates.size(), point,0, 0);
                }
                candidates.add(p);
            }
        }
        //抽稀后绘制
        drawFilteredTrace(res, candidates);
    }

    /**
     * 带速度、时间、方向信息进行轨迹纠偏
     * @param pointsData
     */
    private void drawTraceLocations(Double[][] pointsData) {
        //原始的经纬度点
        final List<LatLng> res = new ArrayList<LatLng>();
        //经过封装的 Trace
        ArrayList<TraceLocation> mTraceList = new ArrayList<TraceLocation>();
        //用于对照时间戳
        TraceLocation lastPoint = null;
        // Builds one TraceLocation for each row with at least two values, plus the matching LatLng
        // list, which is drawn if correction fails.
        for (Double[] data : pointsData) {
            if (data.length >= 2) {
                TraceLocation mTraceLocation = new TraceLocation();
                mTraceLocation.setLatitude(data[0]);
                mTraceLocation.setLongitude(data[1]);
                // Rows without their own time get a sequence time: -1 for the first, then one more
                // than the previous point, so three short rows get -1, 0 and 1. A row that
                // supplies its own time resets the sequence for the rows after it.
                if (lastPoint == null) {
                    mTraceLocation.setTime(-1);
                } else {
                    mTraceLocation.setTime(lastPoint.getTime() + 1);
                }
                // Speed and bearing start at -1 and are replaced only by non-null values from rows
                // with at least six values.
                mTraceLocation.setSpeed(-1);
                mTraceLocation.setBearing(-1);
                // In this method, position 4 is read as speed, 3 as time and 2 as bearing, and
                // each is applied only when it is non-null.
                if (data.length >= 6) {
                    if (data[4] != null) {
                        float speed = data[4].floatValue();
                        mTraceLocation.setSpeed(speed);
                    }
                    if (data[3] != null) {
                        long time = data[3].longValue();
                        mTraceLocation.setTime(time);
                    }

                    if (data[2] != null) {
                        float bearing = data[2].floatValue();
                        mTraceLocation.setBearing(bearing);
                    }
                }
                LatLng tempPoint = new LatLng(mTraceLocation.getLatitude(),
                        mTraceLocation.getLongitude());
                res.add(tempPoint);
                mTraceList.add(mTraceLocation);
                lastPoint = mTraceLocation;
            }
        }
        //纠偏
        queryAndDrawTrace(res, mTraceList);
    }

    /**
     * 只用经纬度进行轨迹纠偏
     * @param pointsData
     */
    private void drawRawTrace(Double[][] pointsData) {
        //原始的经纬度点
        final List<LatLng> res = new ArrayList<LatLng>();
        //经过封装的 Trace
        ArrayList<TraceLocation> mTraceList = new ArrayList<TraceLocation>();

        // Sends only latitude and longitude to the correction request; time, speed and bearing are
        // never set.
        for (Double[] data : pointsData) {
            if (data.length >= 2) {
                TraceLocation mTraceLocation = new TraceLocation();
                mTraceLocation.setLatitude(data[0]);
                mTraceLocation.setLongitude(data[1]);
                LatLng tempPoint = new LatLng(mTraceLocation.getLatitude(),
                        mTraceLocation.getLongitude());
                res.add(tempPoint);
                mTraceList.add(mTraceLocation);
            }
        }
        queryAndDrawTraceWithMarkers(res, mTraceList);
    }

    /**
     * 简单绘制
     * @param pointsData
     */
    private void drawPlainTrack(Double[][] pointsData) {
        //原始的经纬度点
        final List<LatLng> res = new ArrayList<LatLng>();

        // Rows with fewer than two values are skipped; the rest are drawn as they are, with no
        // simplification or correction.
        for (Double[] data : pointsData) {
            if (data.length >= 2) {
                LatLng tempPoint = new LatLng(data[0], data[1]);
                res.add(tempPoint);
            }
        }
        drawSimpleTrace(res);
    }

    /**
     * 轨迹纠偏后绘制，失败时绘制原始点
     * @param points
     * @param traceList
     */
    private void queryAndDrawTrace(final List<LatLng> points, final List<TraceLocation> traceList) {
        // Sends the points to LBSTraceClient with TYPE_AMAP. The listener draws the corrected line
        // on success and the raw points on failure, and it ignores progress callbacks.
        LBSTraceClient mTraceClient = new LBSTraceClient(getApplicationContext());
        mTraceClient.queryProcessedTrace(1, traceList, LBSTraceClient.TYPE_AMAP, new TraceListener() {
            @Override
            public void onRequestFailed(int arg0, String arg1) {
                if (points.size() >= 2) {
                    drawTraceOverlay(points);
                }
            }

            @Override
            public void onTraceProcessing(int arg0, int arg1, List<LatLng> arg2) {
            }

            @Override
            public void onFinished(int lineID, List<LatLng> linePoints, int distance, int waitingTime) {
                drawTraceOverlay(linePoints);
            }
        });
    }

    /**
     * Draws start and stop markers at the two ends of the list, then a finished-state trace
     * overlay, framing the camera to the list before adding it. A list shorter than two points
     * draws nothing. Marker icons are decoded from resources here, while drawSimpleTrace loads
     * them by resource id.
     */
    private void drawTraceOverlay(List<LatLng> list) {
        if (list == null || list.size() < 2) {
            return;
        }
        AMap map = mapView.getMap();
        LatLng start = list.get(0);
        LatLng end = list.get(list.size() - 1);
        map.addMarker(new MarkerOptions().position(start).icon(
                BitmapDescriptorFactory.fromBitmap(NBSBitmapFactoryInstrumentation.decodeResource(getResources(), R.drawable.start_point))));
        map.addMarker(new MarkerOptions().position(end).icon(
                BitmapDescriptorFactory.fromBitmap(NBSBitmapFactoryInstrumentation.decodeResource(getResources(), R.drawable.stop_point))));
        TraceOverlay mTraceOverlay = new TraceOverlay(map);
        mTraceOverlay.setTraceStatus(TraceOverlay.TRACE_STATUS_FINISH);
        mTraceOverlay.setProperCamera(list);
        mTraceOverlay.zoopToSpan();
        mTraceOverlay.add(list);
    }

    /**
     * 简单绘制
     * @param list
     */
    private void drawSimpleTrace(List<LatLng> list) {
        // Produces the same drawing as drawTraceOverlay and is used for uncorrected points.
        if (list == null || list.size() < 2) {
            return;
        }
        AMap map = mapView.getMap();
        LatLng start = list.get(0);
        LatLng end = list.get(list.size() - 1);
        map.addMarker(new MarkerOptions().position(start).icon(
                BitmapDescriptorFactory.fromResource(R.drawable.start_point)));
        map.addMarker(new MarkerOptions().position(end).icon(
                BitmapDescriptorFactory.fromResource(R.drawable.stop_point)));
        TraceOverlay mTraceOverlay = new TraceOverlay(map);
        mTraceOverlay.setTraceStatus(TraceOverlay.TRACE_STATUS_FINISH);
        mTraceOverlay.setProperCamera(list);
        mTraceOverlay.zoopToSpan();
        mTraceOverlay.add(list);
    }

    /**
     * Draws the raw points on failure or the corrected line on success, with start and stop
     * markers in both cases. Only the corrected line gets the distance and wait time reported by
     * the service set on its overlay.
     */
    private void queryAndDrawTraceWithMarkers(final List<LatLng> points, List<TraceLocation> mTraceList) {

        // With fewer than two points or no trace list, no request is sent.
        if (points == null || points.size() < 2 || mTraceList == null) {
            return;
        }
        final AMap mAMap = mapView.getMap();
        LBSTraceClient mTraceClient = new LBSTraceClient(getApplicationContext());
        mTraceClient.queryProcessedTrace(1, mTraceList, LBSTraceClient.TYPE_AMAP, new TraceListener() {
            @Override
            public void onRequestFailed(int arg0, String arg1) {
                if (points.size() >= 2) {
                    LatLng start = points.get(0);
                    LatLng end = points.get(points.size() - 1);
                    mAMap.addMarker(new MarkerOptions().position(start).icon(
                            BitmapDescriptorFactory.fromResource(R.drawable.start_point)));
                    mAMap.addMarker(new MarkerOptions().position(end).icon(
                            BitmapDescriptorFactory.fromResource(R.drawable.stop_point)));
                    TraceOverlay mTraceOverlay = new TraceOverlay(mAMap);
                    mTraceOverlay.setTraceStatus(TraceOverlay.TRACE_STATUS_FINISH);
                    mTraceOverlay.setProperCamera(points);
                    mTraceOverlay.zoopToSpan();
                    mTraceOverlay.add(points);
                }
            }

            @Override
            public void onTraceProcessing(int arg0, int arg1, List<LatLng> arg2) {
            }

            @Override
            public void onFinished(int lineID, List<LatLng> linePoints, int distance, int waittime) {
                LatLng start = linePoints.get(0);
                LatLng end = linePoints.get(linePoints.size() - 1);
                mAMap.addMarker(new MarkerOptions().position(start).icon(
                        BitmapDescriptorFactory.fromResource(R.drawable.start_point)));
                mAMap.addMarker(new MarkerOptions().position(end).icon(
                        BitmapDescriptorFactory.fromResource(R.drawable.stop_point)));
                TraceOverlay mTraceOverlay = new TraceOverlay(mAMap);
                mTraceOverlay.setTraceStatus(TraceOverlay.TRACE_STATUS_FINISH);
                mTraceOverlay.setProperCamera(linePoints);
                mTraceOverlay.setDistance(distance);
                mTraceOverlay.setWaitTime(waittime);
                mTraceOverlay.zoopToSpan();
                mTraceOverlay.add(linePoints);
            }
        });
    }

    /**
     * 道格拉斯抽稀后绘制，并将镜头移到轨迹范围
     * @param mTraceList
     * @param mPathPoints
     */
    private void drawFilteredTrace(List<LatLng> mTraceList, List<TracePoint> mPathPoints) {

        if (mTraceList == null || mTraceList.size() < 2) {
            return;
        }

        final AMap map = mapView.getMap();

        // start and end come from the full point list, so the markers and the ends of the route
        // stay at the real ends of the trip.
        final LatLng start = mTraceList.get(0);
        final LatLng end = mTraceList.get(mTraceList.size() - 1);
        // The tolerance comes from UserModelHelper. In debug builds, a non-empty tolerance field
        // overrides it, parsed as a whole number, so 15 gives 15.0.
        double tolerance = UserModelHelper.getDouglasDistance();

        if (AppEnvironment.getInstance().isDebug()) {
            EditText medPare = (EditText) findViewById(R.id.et_douglas_distance);
            if (!TextUtils.isEmpty(medPare.getText())) {
                tolerance = Integer.parseInt(medPare.getText().toString());
            }
        }

        // If simplify returns an empty list, the full point list is kept, so the route is still
        // drawn.
        List<LatLng> filtered = Douglas.simplify(mPathPoints, tolerance);
        if (filtered.size() > 0) {
            mTraceList = filtered;
        }

        // The bounds are built before start and end are re-added below, so they cover the
        // simplified points.
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (LatLng point : mTraceList) {
            builder.include(point);
        }
        if (mTraceList.size() > 0) {
            // 保证首尾为原始的起点和终点
            LatLng rawStart = mTraceList.get(0);
            LatLng rawEnd = mTraceList.get(mTraceList.size() - 1);
            // The comparison is by reference: start is prepended and end is appended when the
            // list's first or last element is not that same object.
            if (rawStart != start) {
                mTraceList.add(0, start);
            }
            if (rawEnd != end) {
                mTraceList.add(end);
            }

            map.addMarker(new MarkerOptions().position(start).icon(
                    BitmapDescriptorFactory.fromBitmap(NBSBitmapFactoryInstrumentation.decodeResource(getResources(), R.drawable.start_point))));
            map.addMarker(new MarkerOptions().position(end).icon(
                    BitmapDescriptorFactory.fromBitmap(NBSBitmapFactoryInstrumentation.decodeResource(getResources(), R.drawable.stop_point))));

            TraceOverlay mTraceOverlay = new TraceOverlay(map);
            mTraceOverlay.setTraceStatus(TraceOverlay.TRACE_STATUS_FINISH);
            mTraceOverlay.setProperCamera(mTraceList);
            mTraceOverlay.zoopToSpan();
            mTraceOverlay.add(mTraceList);
        }

        // After the overlay frames the camera itself, the camera animates to the bounds, with
        // PADDING dp converted to pixels on each side.
        int size = ScreenUtils.dpToPxInt(getActivity(), PADDING);
        map.animateCamera(CameraUpdateFactory.newLatLngBoundsRect(builder.build(), size, size, size, size));
    }

    /**
     * 没有轨迹提示语
     */
    private void updateNoTrackView() {
        // Needs both the path result (noTrack) and the order details (isTimeOut). Each reply calls
        // this method, so the tip is settled only once the later reply has arrived.
        if (noTrack == null || isTimeOut == null) {
            return;
        }
        final TextView textView = (TextView) findViewById(R.id.no_track);
        // When there is a track, the tip is hidden and sharing stays enabled.
        if (!noTrack) {
            textView.setVisibility(View.GONE);
            return;
        }

        shareView.setEnabled(false);

        refreshMenu();
        String tip;
        View.OnClickListener listener = null;
        // Tips are checked in this order: timeout first, then source 0 or below, then source 2,
        // otherwise unknown. For example, isTimeOut false with orderSource 2 picks the source-2
        // tip, which gets a help link.
        if (isTimeOut) {
            tip = getString(R.string.no_track_timeout);
        } else if (orderSource <= 0) {
            tip = getString(R.string.no_track_source_0);
        } else if (orderSource == 2) {
            tip = getString(R.string.no_track_source_2);
            // Only the source-2 tip is clickable; it opens a web page titled with
            // how_to_allow_track.
            listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    OfoRouter.getInstance().route("bare-web")
                            .withString("TITLE_STRING_INTENT_EXTRA", getString(R.string.how_to_allow_track))
                            .withString("URL_STRING_INTENT_EXTRA", Static.buildStaticUriById(R.string.url_track).toString())
                            .navigate();
                    NBSEventTraceEngine.onClickEventExit();
                }
            };
            // A setup hint is appended when RomDetect reports one of the two checked ROM kinds.
            if (RomDetect.isMiui.get()) {
                tip += getString(R.string.set_up_miui);
            } else if (RomDetect.isEmui.get()) {
                tip += getString(R.string.set_up_emui);
            }
        } else {
            tip = getString(R.string.no_track_unknown_reason);
        }

        textView.setVisibility(View.VISIBLE);
        textView.setText(tip);
        // listener is null in every other branch, which clears any click listener set earlier.
        textView.setOnClickListener(listener);
    }

    /**
     * 判断轨迹是否是静态（无位移）轨迹
     * @param info
     * @return
     */
    private boolean isStaticTrack(Double[][] info) {
        // Counts rows that differ from the last counted row, skipping rows with fewer than two
        // values; fewer than two such rows means the track did not move. For example,
        // (1,2),(1,2),(3,4) counts 2 and returns false, while (1,2),(1,2) counts 1 and returns
        // true. Null info counts as static.
        if (info != null) {
            int count = 0;
            Double[] last = null;
            for (Double[] val : info) {
                if (val.length >= 2) {
                    if (last == null || !val[0].equals(last[0]) || !val[1].equals(last[1])) {
                        count++;
                        last = val;
                    }
                }
            }
            return count < 2;
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each lifecycle override here forwards its event to mapView after the superclass call.
        mapView.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    private void shareTrip() {
        // Builds the share link from the static server and the share path, then fetches a share
        // key for this order. The key and the current path strategy are appended as query text.
        final String shareUrl = Static.getServer(R.string.STATIC_SERVER) + getString(R.string.url_reise_share);
        ActivityApiUtils.fetchShareKey(orderId)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new CommonSingleObserver<Response.ShareKey>() {
                    @Override
                    public void onSuccess(Response.ShareKey value) {
                        super.onSuccess(value);
                        showShareDialog(shareUrl + getString(R.string.url_joint) + value.key
                                + "&pathStrategy=" + UserModelHelper.getPathStrategy());
                    }
                });
    }

    private void showShareDialog(String shareUrl) {
        // Nothing is shared until the order details have loaded. The title divides distance by
        // 1000 and costTime by 60, formatting null values as 0; for example, distance 2500 and
        // costTime 600 give 2.5 and 10 before formatting.
        if (orderInfo != null) {
            String title = getString(R.string.reise_share_title,
                    orderInfo.distance == null ? DecimalFormatter.format(0f) : DecimalFormatter.format(orderInfo.distance.floatValue() / 1000.0F),
                    orderInfo.costTime == null ? DecimalFormatter.format(0f) : DecimalFormatter.format(orderInfo.costTime.intValue() / 60.0F));
            String desc = getString(R.string.reise_share);

            ShareHelper.getInstance().share(title, desc, null, shareUrl, ShareHelper.SHARE_TYPE_WEB,
                    this, new ShareCallback() {
                        @Override
                        public void onShare(SharePlatform platform) {
                            super.onShare(platform);

                            // Logs a share event for each of four platforms; any other platform
                            // logs nothing here.
                            if (platform == SharePlatform.WEIXIN) {
                                EventLogger.logEvent("WeShare1", "trip");

                            } else if (platform == SharePlatform.WEIXIN_CIRCLE) {
                                EventLogger.logEvent("WeShare2", "trip");

                            } else if (SharePlatform.QQ == platform) {
                                EventLogger.logEvent("QQShare1", "trip");
                            } else if (SharePlatform.QZONE == platform) {
                                EventLogger.logEvent("QQShare2", "trip");
                            }
                        }
                    });
        }
    }

    @Override
    public Activity getHostActivity() {
        return getActivity();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Called on every start, not only the first, so it runs again each time the activity comes
        // back to the foreground.
        presenter.start();
    }

    @Override
    public void showUserInfo(UserInfoV4_user user) {

        // show user avatar.
        if (user.img != null && user.img.length() > 0) {
            // A null or empty image URL shows the default avatar. Otherwise the image is loaded
            // circle-cropped, with the default avatar shown while loading and on error.
            Picasso.with(getActivity())
                    .load(user.img)
                    .placeholder(R.drawable.default_avatar_img)
                    .error(R.drawable.default_avatar_img)
                    .transform(new CropCircleTransformation())
                    .into(avatarView);
        } else {
            avatarView.setImageResource(R.drawable.default_avatar_img);
        }

        // show user name.
        if (user.name != null && user.name.length() > 0) {
            // A non-empty name is shown as it is; otherwise the masked phone number is shown
            // instead. Both use the custom font.
            userNicknameView.setText(user.name);
            userNicknameView.setTypeface(typeface);
        } else {
            //显示掩码后的手机号
            userNicknameView.setText(PhoneNumUtils.maskPhone(user.tel));
            userNicknameView.setTypeface(typeface);
        }

        // 实名校验提示只弹出一次
        if (!nameCheckShown && !TextUtils.isEmpty(user.nameCheckStr)) {
            // The flag is set before the dialog is shown, so a repeated user-info update cannot
            // show it a second time.
            nameCheckShown = true;
            NameCheckDialog.getInstance().show(getDialogHost(), user.nameCheckStr, this);
        }
    }

    /**
     * Input confirmed in the name-check dialog is ignored here.
     */
    @Override
    public void onInputConfirmed(String content) {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_jounrney_detail, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The service item opens a web page whose URL is built from a string resource formatted
        // with orderId.
        if (item.getItemId() == R.id.service) {
            OfoRouter.getInstance().route("common-web")
                    .withString("EXTRA_COMMON_WEBVIEW_URL",
                            Static.buildStaticUri(getString(
                                    R.string.url_repair_service, orderId
                            )).toString())
                    .withString("EXTRA_COMMON_WEBVIEW_TITLE", getString(R.string.nav_help))
                    .navigate(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void openProfileForNameModify() {
        // Opens the profile route with START_MODIFY_NAME set to true.
        OfoRouter.getInstance().route("profile")
                .withBoolean(START_MODIFY_NAME, true)
                .navigate();
    }
}
