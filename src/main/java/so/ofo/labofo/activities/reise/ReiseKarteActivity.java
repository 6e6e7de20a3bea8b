/*
 * Shows a finished trip: its route on an AMap map and its fare breakdown in a bottom sheet.
 * onCreate builds the sheet and starts two independent requests, one for the trip path (started
 * from initMap) and one for the order info, and both deliver their results on the main thread. The
 * path result sets hasTrack, rebuilds the menu and draws a corrected or raw route. The order
 * result fills the fare views and sets timedOut and orderSource. updateTrackNotice runs after each
 * result but acts only once both have arrived, and the activity's lifecycle callbacks are
 * forwarded to the MapView.
 */
package so.ofo.labofo.activities.reise;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.trace.LBSTraceClient;
import com.amap.api.trace.TraceListener;
import com.amap.api.trace.TraceLocation;
import com.amap.api.trace.TraceOverlay;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.zenvevel.pandora.analytics.EventTracker;
import com.zenvevel.pandora.network.rxandroid.CommonSingleObserver;
import com.zenvevel.pandora.network.rxandroid.SingleRequestTransform;
import com.zenvevel.pandora.utils.android.RomDetect;
import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

import so.ofo.labofo.BaseActivity;
import so.ofo.labofo.R;
import so.ofo.labofo.activities.BareWebViewActivity;
import so.ofo.labofo.adt.OrderInfoV4;
import so.ofo.labofo.api.Static;
import so.ofo.labofo.api.Request;
import so.ofo.labofo.api.Response;
import so.ofo.labofo.network.service.OfoHttpService;
import so.ofo.labofo.utils.BillFormatter;
import so.ofo.labofo.utils.api.ActivityApiUtils;
import so.ofo.labofo.utils.api.PathApiUtils;
import so.ofo.labofo.utils.model.DecimalFormatter;
import so.ofo.labofo.utils.views.ShareDialog;
import so.ofo.labofo.views.LoadingDialog;

public class ReiseKarteActivity extends BaseActivity {

    /**
     * Tri-state flags: null means the matching request has not returned yet. hasTrack comes from
     * the path result and timedOut from the order info; updateTrackNotice and onCreateOptionsMenu
     * both check for null before using them.
     */
    private Boolean hasTrack = null;
    private Boolean timedOut = null;
    /**
     * Stays -1 until bindOrderInfo copies the order's source. updateTrackNotice reads it only
     * after timedOut is set, and timedOut is set by the same call, so it never sees the -1.
     */
    private int orderSource = -1;

    private MapView mapView;

    private String orderNum;

    /**
     * Kept so showShareDialog can build its title later; it stays null until the order request
     * succeeds.
     */
    private OrderInfoV4 orderInfo;
    private TextView cashValueView;
    private TextView plateNumberView;
    private TextView baseTimeView;
    private TextView baseTimeCostView;
    private TextView discountView;
    private TextView discountValueView;
    private TextView actualCostView;

    private LoadingDialog loadingDialog;
    private TextView baseDistanceView;
    private TextView baseDistanceCostView;
    private TextView overDistanceView;
    private TextView overTimeView;
    private TextView overDistanceCostView;
    private TextView overTimeCostView;
    private TextView alphaView;
    private TextView composeView;
    private TextView totalCostView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        orderNum = intent.getStringExtra("extra_order_num");
        // The layout must be set before initMap, because initMap looks up the MapView by id.
        setContentView(R.layout.activity_reise_karte);
        initMap(savedInstanceState);
        // The request starts here, before the fields below are assigned. This is harmless because
        // results are delivered through the main thread's queue, and that cannot happen until
        // onCreate returns.
        loadOrderInfo();

        baseDistanceView = (TextView) findViewById(R.id.bill_detail_tag_baseDistance);
        baseDistanceCostView = (TextView) findViewById(R.id.bill_detail_tag_baseDistanceCost);

        overDistanceView = (TextView) findViewById(R.id.bill_detail_tag_overDistance);
        overTimeView = (TextView) findViewById(R.id.bill_detail_tag_overTime);

        overDistanceCostView = (TextView) findViewById(R.id.bill_detail_tag_overDistanceCost);
        overTimeCostView = (TextView) findViewById(R.id.bill_detail_tag_overTimeCost);

        alphaView = (TextView) findViewById(R.id.bill_detail_alpha);
        composeView = (TextView) findViewById(R.id.bill_detail_tag_compose_karte);
        totalCostView = (TextView) findViewById(R.id.bill_detail_val_totalCost);

        cashValueView = (TextView) findViewById(R.id.cash_value);
        plateNumberView = (TextView) findViewById(R.id.plate_number);
        baseTimeView = (TextView) findViewById(R.id.bill_detail_tag_baseTime);
        baseTimeCostView = (TextView) findViewById(R.id.bill_detail_tag_baseTimeCost);
        discountView = (TextView) findViewById(R.id.bill_detail_tag_discount);
        discountValueView = (TextView) findViewById(R.id.bill_detail_tag_discount_value);
        actualCostView = (TextView) findViewById(R.id.bill_detail_tag_actualCost);

        ViewGroup grossSheet = (ViewGroup) findViewById(R.id.gross_sheet);

        final ImageView hairToggleImage = (ImageView) findViewById(R.id.hair_toggle_image);

        final View curtain = findViewById(R.id.curtain);

        final BottomSheetBehavior behavior = BottomSheetBehavior.from(grossSheet);
        behavior.setHideable(false);
        // The collapsed sheet shows exactly the hair strip plus the head area, the sum of the two
        // dimensions.
        int peekHeight = (int) (getResources().getDimension(
                R.dimen.reise_karte_bottom_sheet_hair_height) + getResources().getDimension(
                R.dimen.reise_karte_bottom_sheet_head_height));
        behavior.setPeekHeight(peekHeight);
        // Keeps the toggle icon and the dimming curtain in step with the sheet. Only the two
        // settled states are handled, so dragging and settling leave them unchanged.
        behavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    hairToggleImage.setImageResource(R.drawable.ic_expand_more_white_36dp);
                    curtain.animate().alpha(1);
                    curtain.setClickable(true);
                } else if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    hairToggleImage.setImageResource(R.drawable.ic_expand_less_white_36dp);
                    curtain.animate().alpha(0);
                    curtain.setClickable(false);
                }
            }
            @Override
            public void onSlide(View bottomSheet, float slideOffset) {

            }
        });
        ((ViewGroup) hairToggleImage.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Paired Enter and Exit calls wrap every click handler body in this class.
                NBSEventTraceEngine.onClickEventEnter(view, this);
                int state = behavior.getState();
                if (state == BottomSheetBehavior.STATE_EXPANDED) {
                    behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                } else if (state == BottomSheetBehavior.STATE_COLLAPSED) {
                    behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        // Starts collapsed. The curtain is then made unclickable by hand, since the callback may
        // not fire when the state does not change.
        behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        // Tapping the dimmed curtain outside the sheet collapses it again.
        curtain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        curtain.setClickable(false);

        final TextView tariffTextView = (TextView) findViewById(R.id.go_tariff);
        // Opens the tariff page in a plain web view, passing the title and the URL under the extra
        // keys that activity reads.
        tariffTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                EventTracker.track(R.string._myTrip_click_00160, "Fprice");
                Intent intent = new Intent(ReiseKarteActivity.this, BareWebViewActivity.class);
                intent.putExtra("TITLE_STRING_INTENT_EXTRA", getString(R.string.charge_description));
                intent.putExtra("URL_STRING_INTENT_EXTRA", Static.buildStaticUriById(R.string.url_tariff).toString());
                startActivity(intent);
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        // The chevron is wrapped so the tint works through the support library, then tinted with
        // the link's own text color so the icon matches the text.
        Drawable drawable = android.support.v4.graphics.drawable.DrawableCompat.wrap(android.support.v4.content.ContextCompat.getDrawable(this, R.drawable.ic_chevron_right_white_24dp));
        android.support.v4.graphics.drawable.DrawableCompat.setTint(drawable, tariffTextView.getCurrentTextColor());
        tariffTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
    }

    private void loadOrderInfo() {
        // The request runs on the io scheduler and is observed on the main thread. The map step
        // unwraps the response to its info payload before it reaches the observer.
        OfoHttpService.getOrderApi()
                .getOrderInfo(orderNum)
                .compose(new SingleRequestTransform<Response.OrderInfoV4>())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilDestroy()) // responses that arrive while paused still bind
                .map(new Function<Response.OrderInfoV4, OrderInfoV4>() {
                    @Override
                    public OrderInfoV4 apply(Response.OrderInfoV4 orderInfoV4) throws Exception {
                        return orderInfoV4.info;
                    }
                })
                .subscribe(new CommonSingleObserver<OrderInfoV4>() {
                    @Override
                    public void onSuccess(OrderInfoV4 orderInfo) {
                        handleOrderInfo(orderInfo);
                    }

                    // Runs the base observer's success handling first, then fills the views.
                    public void handleOrderInfo(OrderInfoV4 orderInfo) {
                        super.onSuccess(orderInfo);
                        bindOrderInfo(orderInfo);
                    }
                });
    }

    /**
     * Fills the fare sheet from one order. It chooses between three layouts: full breakdown with
     * over-distance and over-time rows, base-only breakdown, or no breakdown at all. It then picks
     * a single discount line and finally shows the amount paid.
     */
    private void bindOrderInfo(OrderInfoV4 orderInfo) {
        this.orderInfo = orderInfo;

        orderSource = orderInfo.source;
        timedOut = orderInfo.isTimeOut;
        // The order half of the track notice is now known. If the path already arrived, the notice
        // is shown now; otherwise the path callback will show it.
        updateTrackNotice();

        // The large header amount uses the raw value, while the actual-cost row at the end goes
        // through DecimalFormatter.
        cashValueView.setText(String.valueOf(orderInfo.actualCost));
        plateNumberView.setText(orderInfo.carno);
        // baseTime is divided by 60 before formatting, so 900 becomes 15.
        baseTimeView.setText(getString(R.string.bill_detail_tag_baseTime,
                DecimalFormatter.format(orderInfo.baseTime / 60f)));

        String strOverDistanceCost = DecimalFormatter.format(orderInfo.overDistanceCost);
        String strOverTimeCost = DecimalFormatter.format(orderInfo.overTimeCost);
        String strBaseDistanceCost = DecimalFormatter.format(orderInfo.baseDistanceCost);
        String strBaseTimeCost = DecimalFormatter.format(orderInfo.baseTimeCost);
        String strAlpha = DecimalFormatter.format(orderInfo.alpha);
        baseTimeCostView.setText(getString(R.string.rmb, strBaseTimeCost));

        boolean withoutBasicCost = false;
        // With no over-distance or over-time amount or cost, those rows and their separators are
        // hidden. The inner test then decides whether any base breakdown is left to show.
        if (orderInfo.overDistance == 0 && orderInfo.overTime == 0 && orderInfo.overDistanceCost == 0 && orderInfo.overTimeCost == 0) {
            overDistanceView.setVisibility(View.GONE);
            overTimeView.setVisibility(View.GONE);
            overDistanceCostView.setVisibility(View.GONE);
            overTimeCostView.setVisibility(View.GONE);
            findViewById(R.id.overDistance_id).setVisibility(View.GONE);
            findViewById(R.id.overTime_id).setVisibility(View.GONE);
            // A zero base-distance cost with a factor of exactly 1 hides the whole breakdown,
            // including the total and actual-cost rows. withoutBasicCost then skips filling them
            // below.
            if (orderInfo.baseDistanceCost == 0 && orderInfo.alpha == 1) {
                withoutBasicCost = true;
                baseDistanceView.setVisibility(View.GONE);
                baseDistanceCostView.setVisibility(View.GONE);
                findViewById(R.id.bill_detail_tag_alpha).setVisibility(View.GONE);
                alphaView.setVisibility(View.GONE);
                composeView.setVisibility(View.GONE);
                findViewById(R.id.bill_detail_tag_totalCost).setVisibility(View.GONE);
                totalCostView.setVisibility(View.GONE);
                findViewById(R.id.baseDistance_id).setVisibility(View.GONE);
                findViewById(R.id.baseTime_id).setVisibility(View.GONE);
                findViewById(R.id.alpha_id).setVisibility(View.GONE);
                findViewById(R.id.bill_detail_tag_compose_karte_line).setVisibility(View.GONE);
                findViewById(R.id.compose_karte_id).setVisibility(View.GONE);
                findViewById(R.id.actual_cost_row).setVisibility(View.GONE);
            } else {
                // Base-only formula: base distance cost, base time cost and the factor, without
                // the over terms.
                composeView.setText(getString(R.string.bill_detail_tag_compose_karte, strBaseDistanceCost, strBaseTimeCost, strAlpha));
            }
        } else {
            // Distances are divided by 1000 and times by 60 before formatting; an overDistance of
            // 2500 becomes 2.5.
            overDistanceView.setText(getString(R.string.bill_detail_tag_overDistance, DecimalFormatter.format(Float.valueOf(orderInfo.overDistance / 1000f))));
            overTimeView.setText(getString(R.string.bill_detail_tag_overTime, DecimalFormatter.format(orderInfo.overTime / 60f)));
            overDistanceCostView.setText(getString(R.string.rmb, strOverDistanceCost));
            overTimeCostView.setText(getString(R.string.rmb, strOverTimeCost));
            // Full formula text with all four cost parts and the factor, in the order the format
            // string takes them.
            composeView.setText(getString(R.string.bill_detail_tag_compose, strBaseDistanceCost, strOverDistanceCost, strBaseTimeCost, strOverTimeCost, strAlpha));
        }

        if (!withoutBasicCost) {
            baseDistanceView.setText(getString(R.string.bill_detail_tag_baseDistance, DecimalFormatter.format(Float.valueOf(orderInfo.baseDistance / 1000f))));
            baseDistanceCostView.setText(getString(R.string.rmb, strBaseDistanceCost));

            alphaView.setText(strAlpha);

            totalCostView.setText(getString(R.string.rmb, String.valueOf(orderInfo.totalCost)));
        }

        // Only the first matching branch is shown, in this priority order: red packet discount,
        // privilege class (cls > 0), timeout, wrong end area, and otherwise no coupon used.
        if (orderInfo.isDiscount) {
            BillFormatter rppd = BillFormatter
                    .fromPacket(orderInfo.redPacketCls, orderInfo.redPacketDiscount);
            discountView.setText(rppd.getDescription());
            discountValueView.setVisibility(View.VISIBLE);
            // The amounts are negated so they read as deductions; for example, a redPacketAmount
            // of 2 is shown as -2.
            discountValueView.setText(getString(R.string.rmb, String.valueOf(-orderInfo.redPacketAmount)));
        } else if (orderInfo.cls > 0) {
            discountView.setText(R.string.free_for_privilege_users);
            discountValueView.setVisibility(View.VISIBLE);
            // Privilege users get the whole total shown as the deduction.
            discountValueView.setText(getString(R.string.rmb, String.valueOf(-orderInfo.totalCost)));
        } else if (orderInfo.isTimeOut) {
            discountView.setText(R.string.not_eligible_for_red_packet_due_to_timeout);
            discountValueView.setVisibility(View.GONE);
        } else if (orderInfo.endArea == 0) {
            discountView.setText(R.string.not_eligible_for_red_packet_due_to_wrong_area);
            discountValueView.setVisibility(View.GONE);
        } else {
            discountView.setText(R.string.bike_coupon_not_used);
            discountValueView.setVisibility(View.GONE);
        }

        actualCostView.setText(getString(R.string.rmb, DecimalFormatter.format(orderInfo.actualCost)));
    }

    /**
     * Sets up the map and requests the trip path. mapView.onCreate must receive the saved state
     * before getMap is used, and the later lifecycle forwards depend on that call. A cancelable
     * loading dialog covers the request and is dismissed on both success and error.
     */
    private void initMap(Bundle savedInstanceState) {
        mapView = (MapView) findViewById(R.id.map);
        mapView.onCreate(savedInstanceState);

        final AMap aMap = mapView.getMap();
        aMap.setMapType(AMap.MAP_TYPE_NAVI);
        aMap.getUiSettings().setScaleControlsEnabled(true);
        aMap.getUiSettings().setZoomControlsEnabled(false);

        final Request.GetTripPath getTripPathParams = new Request.GetTripPath();
        getTripPathParams.ordernum = orderNum;
        loadingDialog = new LoadingDialog(this).build();
        loadingDialog.setCancelable(true);
        loadingDialog.show();
        PathApiUtils.fetchTripPath(orderNum)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilDestroy()) // responses that arrive while paused still bind
                .subscribe(new CommonSingleObserver<Response.GetTripPath>() {
                    @Override
                    public void onSuccess(Response.GetTripPath response) {
                        handleTripPath(response);
                    }

                    public void handleTripPath(Response.GetTripPath response) {
                        super.onSuccess(response);
                        // The dialog is dismissed before the null check, so a null response still
                        // clears it.
                        loadingDialog.dismiss();

                        if (response != null) {
                            final ArrayList<TraceLocation> polyline = new ArrayList<>();
                            Double[][] pointArray = response.info;

                            // hasTrack holds isPathDegenerate's result, so it is true when fewer
                            // than two distinct consecutive points exist. Rebuilding the menu then
                            // lets onCreateOptionsMenu see the new value.
                            hasTrack = isPathDegenerate(pointArray);
                            invalidateOptionsMenu();
                            if (!hasTrack) {
                                checkTrackPermission();
                            }
                            updateTrackNotice();
                            // The track notice is updated even when there are no points; only
                            // drawing is skipped.
                            if (pointArray == null || pointArray.length == 0) {
                                return;
                            }

                            LatLngBounds.Builder builder = new LatLngBounds.Builder();
                            PolylineOptions polylineOptions = new PolylineOptions();
                            polylineOptions.geodesic(false);
                            polylineOptions.color(0xFF000000);
                            polylineOptions.width(6);

                            final List<LatLng> points = new ArrayList<>();
                            // Each entry is read as latitude at index 0 and longitude at index 1.
                            // Entries with fewer than two values are skipped, so points and
                            // polyline stay the same length and in the same order.
                            for (Double[] cartesian : pointArray) {
                                if (cartesian.length < 2) {
                                    continue;
                                }
                                LatLng geodetic = new LatLng(cartesian[0], cartesian[1]);
                                points.add(geodetic);
                                builder.include(geodetic);
                                polylineOptions.add(geodetic);

                                TraceLocation tl = new TraceLocation();
                                tl.setLatitude(cartesian[0]);
                                tl.setLongitude(cartesian[1]);
                                polyline.add(tl);
                            }

                            LBSTraceClient client = new LBSTraceClient(getApplicationContext());
                            // Sends the raw points to the AMap trace service for correction. The
                            // listener draws either the corrected line or, on failure, the raw
                            // points.
                            client.queryProcessedTrace(1, polyline, LBSTraceClient.TYPE_AMAP, new TraceListener() {

                                @Override
                                public void onTraceProcessing(int i, int i1, List<LatLng> list) {

                                }

                                @Override
                                public void onRequestFailed(int i, String s) {
                                    // Fall back to the raw points when trace correction fails
                                    if (points.size() >= 2) {
                                        LatLng start = points.get(0);
                                        LatLng end = points.get(points.size() - 1);

                                        aMap.addMarker(new MarkerOptions()
                                                .position(start)
                                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.start_point)));
                                        aMap.addMarker(new MarkerOptions()
                                                .position(end)
                                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.stop_point)));

                                        // The overlay is marked finished and the camera is fitted
                                        // to the points before the line is added.
                                        TraceOverlay mTraceOverlay=new TraceOverlay(aMap);
                                        mTraceOverlay.setTraceStatus(TraceOverlay.TRACE_STATUS_FINISH);
                                        mTraceOverlay.setProperCamera(points);
                                        mTraceOverlay.zoopToSpan();
                                        mTraceOverlay.add(points);
                                    }
                                }

                                @Override
                                public void onFinished(int i, List<LatLng> list, int distance, int waitTime) {
                                    LatLng start = list.get(0);
                                    LatLng end = list.get(list.size() - 1);

                                    aMap.addMarker(new MarkerOptions()
                                            .position(start)
                                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.start_point)));
                                    aMap.addMarker(new MarkerOptions()
                                            .position(end)
                                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.stop_point)));

                                    TraceOverlay mTraceOverlay=new TraceOverlay(aMap);
                                    mTraceOverlay.setTraceStatus(TraceOverlay.TRACE_STATUS_FINISH);
                                    mTraceOverlay.setProperCamera(list);
                                    mTraceOverlay.setDistance(distance);
                                    mTraceOverlay.setWaitTime(waitTime);
                                    mTraceOverlay.zoopToSpan();
                                    mTraceOverlay.add(list);
                                }
                            });
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Clears the dialog on failure. hasTrack stays null, so neither the track
                        // notice nor the share item ever appears.
                        loadingDialog.dismiss();
                    }});
    }

    /**
     * Shows or hides the no-track message. Both flags must be set, so this does nothing until the
     * order info and the path have both arrived, whichever comes second. A path with two or more
     * distinct points hides the notice. Otherwise the message depends on timeout first, then on
     * orderSource.
     */
    private void updateTrackNotice() {
        if (hasTrack == null || timedOut == null) {
            return;
        }

        String message = null;
        View.OnClickListener onClickListener = null;
        TextView noTrackView = (TextView) findViewById(R.id.no_track);
        if (!hasTrack) {
            noTrackView.setVisibility(View.GONE);
        } else {
            checkTrackPermission();
            if (timedOut) {
                message = getString(R.string.no_track_timeout);
            } else if (orderSource <= 0) {
                message = getString(R.string.no_track_source_0);
            } else if (orderSource == 2) {
                message = getString(R.string.no_track_source_2);
                onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSEventTraceEngine.onClickEventEnter(v, this);
                        Intent intent = new Intent(ReiseKarteActivity.this, BareWebViewActivity.class);
                        intent.putExtra("TITLE_STRING_INTENT_EXTRA", getString(R.string.how_to_allow_track));
                        intent.putExtra("URL_STRING_INTENT_EXTRA", Static.buildStaticUriById(R.string.url_track).toString());
                        startActivity(intent);
                        NBSEventTraceEngine.onClickEventExit();
                    }
                };
                // On MIUI or EMUI, a system-specific hint is appended to the source 2 message.
                if (RomDetect.isMiui.get()) {
                    message += getString(R.string.set_up_miui);
                } else if (RomDetect.isEmui.get()) {
                    message += getString(R.string.set_up_emui);
                }
            } else {
                noTrackView.setVisibility(View.GONE);
                return;
            }
            noTrackView.setVisibility(View.VISIBLE);
            noTrackView.setText(message);
            // For non-2 sources the listener is null, which clears any earlier click handler.
            noTrackView.setOnClickListener(onClickListener);
        }
    }

    // True when the path has fewer than two distinct points
    private boolean isPathDegenerate(Double[][] path) {
        // Each point is compared only with the last counted point, so runs of identical points
        // count once. For example, A, A, B gives 2 and returns false, and A, A gives 1 and returns
        // true. A null path also returns true, and entries shorter than two values are ignored.
        // Coordinates are compared with Double.equals.
        if (path != null) {
            Double[] last = null;
            int count = 0;
            for (Double[] point : path) {
                if (point.length < 2) {
                    continue;
                }
                if (last == null || !point[0].equals(last[0]) || !point[1].equals(last[1])) {
                    last = point;
                    count += 1;
                }
            }
            return count < 2;
        } else {
            return true;
        }
    }

    /**
     * Each lifecycle callback is forwarded to the MapView, as the AMap view requires.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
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
        // This saved state is what mapView.onCreate gets back in initMap after the activity is
        // recreated.
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        final MenuInflater inflater = getMenuInflater();
        // The share item is inflated only once hasTrack is known and false; before the trip path
        // arrives the menu has no share item, and its arrival rebuilds the menu.
        if (hasTrack != null && !hasTrack) {
            inflater.inflate(R.menu.reise_karte, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Share first fetches a share key; the event is tracked right away, before that request
        // finishes.
        if (item.getItemId() == R.id.reise_share) {
            shareTrip();
            EventTracker.track(so.ofo.labofo.R.string._click_event_mytrip, "Share");
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Builds the base share URL from the static server and the share path. After the key arrives,
     * it appends the joint string and the key, then shows the dialog.
     */
    private void shareTrip() {
        final String shareUrl = Static.getServer(R.string.STATIC_SERVER) + getString(R.string.url_reise_share);
        ActivityApiUtils.fetchShareKey(orderNum)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSingleObserver<Response.ShareKey>() {
                    @Override
                    public void onSuccess(Response.ShareKey response) {
                        handleShareKey(response);
                    }

                    public void handleShareKey(Response.ShareKey response) {
                        super.onSuccess(response);
                        showShareDialog(shareUrl + getString(R.string.url_joint) + response.key);
                    }
                });
    }

    private void showShareDialog(String url) {
        // If the order info has not loaded yet, nothing is shown after the key arrives.
        if (orderInfo != null) {
            // A null distance or cost time is shown as a formatted 0. Otherwise they are divided
            // by 1000 and 60, so 3200 and 600 become 3.2 and 10.
            String title = getString(R.string.reise_share_title,
                    orderInfo.distance == null ? DecimalFormatter.format(0f) : DecimalFormatter.format(orderInfo.distance / 1000f),
                    orderInfo.costTime == null ? DecimalFormatter.format(0f) : DecimalFormatter.format(orderInfo.costTime / 60f));
            String description = getString(R.string.reise_share);
            new ShareDialog(this, url, title, description, null).show("trip");
        }
    }

    /**
     * Draws a filled trapezoid in the sheet's background color. It is narrow at the top and spans
     * the full width at the bottom.
     */
    public static class TrapezoidView extends View {

        public TrapezoidView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            int width = getWidth(), height = getHeight();

            Path path = new Path();
            // The top edge runs from a sixth to five sixths of the width, using integer division;
            // a width of 300 gives 50 to 250.
            path.moveTo(width / 6, 0);
            path.lineTo(width * 5 / 6, 0);
            path.lineTo(width, height);
            path.lineTo(0, height);
            path.close();

            Paint paint = new Paint();
            paint.setColor(android.support.v4.content.ContextCompat.getColor(getContext(), R.color.reise_karte_sheet_background));

            canvas.drawPath(path, paint);
        }
    }
}
