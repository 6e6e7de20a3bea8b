/*
 * Lets the user tick one or more defects for an order and submit them as a repair report. On start
 * it loads the defect options for the order and shows them as toggle rows. At the same time a
 * location watcher keeps a reverse-geocoded address up to date. The rows and the submit button
 * share one set of selections. On submit, the ticked codes are joined and sent with the current
 * position, the order's recorded track and the last resolved address. A successful report, or a
 * failure with one specific error code, ends the activity with a result for the caller.
 */
package so.ofo.labofo.activities.journey;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;

import org.parceler.Parcels;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import so.ofo.labofo.BaseActivity;
import so.ofo.labofo.R;
import so.ofo.labofo.adt.ReportList;
import so.ofo.labofo.api.ApiCallbacks;
import so.ofo.labofo.api.ApiRequester;
import so.ofo.labofo.api.ApiServices;
import so.ofo.labofo.api.Request;
import so.ofo.labofo.api.Response;
import so.ofo.labofo.api.WrappedResponse;
import so.ofo.labofo.neogeo.LocationTracker;
import so.ofo.labofo.neogeo.LocationWatcher;
import so.ofo.labofo.neogeo.OrderTrack;
import so.ofo.labofo.neogeo.ReverseGeocoder;
import so.ofo.labofo.records.ReportedOrders;
import com.zenvevel.pandora.track.StatisticEvent;
import com.zenvevel.pandora.utils.ToastManager;

import so.ofo.labofo.utils.ToastUtils;
import so.ofo.labofo.utils.inner.LockUtils;
import so.ofo.labofo.utils.views.SimpleRecyclerAdapter;
import so.ofo.mapofo.geo.GeoLocation;

public class RepairReportActivity extends BaseActivity {

    /**
     * Two requesters: this one loads the defect options, and the one below submits the report.
     */
    private final ApiRequester<Request.ReportList, Response.ReportList, ApiServices.ReportListService> reportListApi = new ApiRequester<>(this,
            ApiServices.ReportListService.class);
    private final ApiRequester<Request.Repair_v2, Response.Repair_v2, ApiServices.RepairService> repairApi = new ApiRequester<>(this,
            ApiServices.RepairService.class);
    /**
     * Defect options the user has ticked, read by the rows and by the submit button. Membership
     * depends on ReportList's equals and hashCode. A HashSet keeps no order, so the joined codes
     * come out in no fixed order.
     */
    private final HashSet<ReportList> selectedReports = new HashSet<>();
    /**
     * Last address resolved by the reverse geocoder. It stays null until a lookup succeeds and is
     * sent as is with the report.
     */
    private String address;
    /**
     * Chooses which success path runs. A missing lock-type extra passes -1 to the check.
     */
    private boolean isLockType;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repair_report);
        Intent intent = getIntent();
        // Null if the extra is missing. The same id is used for the option list request and for
        // the repair request.
        final String orderId = intent.getStringExtra("ORDER_ID_STRING_INTENT_EXTRA");
        isLockType = LockUtils.isLockTypeOneOrTwo(intent.getIntExtra("EXTRA_LOCK_TYPE", -1));

        findViewById(R.id.card_action_button).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Nothing is sent until at least one defect is ticked. A toast asks for one
                // instead.
                if (selectedReports.isEmpty()) {
                    ToastManager.show(R.string.please_select_defect);
                    return;
                }

                // The codes are copied out at click time, so changes to the selection while the
                // request waits for a location do not alter what is sent.
                List<String> reportCodes = new ArrayList<>(selectedReports.size());
                for (Iterator<ReportList> iterator = selectedReports.iterator(); iterator.hasNext();) {
                    ReportList vo = iterator.next();
                    reportCodes.add(vo.code);
                }

                // The request body is built inside onLocated, where the position and the call are
                // both supplied.
                repairApi.requestWithLocation(new ApiRequester.LocatedRequestCallback<ApiRequester<Request.Repair_v2, Response.Repair_v2, ApiServices.RepairService>.Call>() {
                    @Override public void onLocated(GeoLocation 我的位置,
                            ApiRequester<Request.Repair_v2, Response.Repair_v2, ApiServices.RepairService>.Call call) {
                        Request.Repair_v2 r = new Request.Repair_v2();
                        r.ordernum = orderId;
                        r.lat = 我的位置.getLatitude();
                        r.lng = 我的位置.getLongitude();
                        // Attaches the order's recorded track. String.valueOf turns a null order
                        // id into the text "null".
                        r.path = new OrderTrack(String.valueOf(orderId)).getPath();
                        // Codes are joined with commas. For example, codes A and B become "A,B".
                        r.reason = TextUtils.join(",", reportCodes);
                        // Uses whatever address the watcher resolved last, which may still be
                        // null.
                        r.address = address;

                        call.setCallback(new ApiCallbacks.SuccessCallback<Response.Repair_v2>() {
                            @Override public void onSuccess(WrappedResponse<Response.Repair_v2> wrapper) {
                                // The order is recorded as reported before either success path
                                // runs.
                                ReportedOrders.getInstance().add(orderId);
                                if (isLockType) {
                                    // For lock types one or two, the success screen is opened and
                                    // this activity ends with result code 111, carrying that same
                                    // intent as its data.
                                    Intent repairIntent = new Intent(RepairReportActivity.this,
                                            RepairReportSuccessActivity.class);
                                    startActivity(repairIntent);
                                    setResult(111, repairIntent);
                                    finish();
                                    StatisticEvent.trackView(R.string._event_repair_success_view, "Normal");

                                } else {
                                    // Otherwise the server message is shown in a dialog, and the
                                    // activity ends only when the dialog is dismissed. It returns
                                    // RESULT_OK with the response's error code.
                                    ToastUtils.showDialog(
                                            RepairReportActivity.this,
                                            wrapper.msg,
                                            new DialogInterface.OnDismissListener() {
                                                @Override public void onDismiss(DialogInterface dialog) {
                                                    Intent data = new Intent();
                                                    data.putExtra("RESPONSE_CODE_IN_RETURNED_INT_INTENT_EXTRA",
                                                            wrapper.errorCode);
                                                    setResult(RESULT_OK, data);
                                                    finish();
                                                }
                                            });
                                    StatisticEvent.trackView(R.string._event_home_page_view, "RepairsIn");
                                }
                            }
                        });

                        call.setOnComplete(new ApiCallbacks.CompleteListener<Response.Repair_v2>() {
                            @Override public void onComplete(ApiCallbacks.Result<Response.Repair_v2> result) {
                                // Only failures that carry a server response are inspected here.
                                if (result instanceof ApiCallbacks.Result.FailedResponse) {
                                    final WrappedResponse<Response.Repair_v2> wrapper = ((ApiCallbacks.Result.FailedResponse<Response.Repair_v2>) result).response;
                                    // Only for this code does the returned intent also carry the
                                    // wrapped info from the response. All other errors keep the
                                    // default handling because handled stays false.
                                    if (wrapper.errorCode == 40011) {
                                        ToastUtils.showDialog(
                                                RepairReportActivity.this,
                                                wrapper.msg,
                                                new DialogInterface.OnDismissListener() {
                                                    @Override public void onDismiss(DialogInterface dialog) {
                                                        Intent data = new Intent();
                                                        data.putExtra("RESPONSE_CODE_IN_RETURNED_INT_INTENT_EXTRA",
                                                                wrapper.errorCode);
                                                        data.putExtra(
                                                                "RESPONSE_UNFINISHED_INFO_IN_RETURNED_PARCELABLE_INTENT_EXTRA",
                                                                Parcels.wrap(wrapper.values.info));
                                                        setResult(RESULT_OK, data);
                                                        finish();
                                                    }
                                                });
                                        // The error is already shown by the dialog above
                                        call.handled = true;
                                    }
                                }
                            }
                        });

                        // Runs only after both the success callback and the completion listener
                        // are attached, so neither misses the result.
                        call.execute(r);
                    }
                });
            }
        });

        final RecyclerView recyclerView = (RecyclerView) findViewById(R.id.radioGroup);
        Request.ReportList pl = new Request.ReportList();
        pl.ordernum = orderId;
        // Requests the defect options for the order. The rows appear only after this call
        // succeeds.
        reportListApi.request(new ApiRequester.RequestCallback<ApiRequester<Request.ReportList, Response.ReportList, ApiServices.ReportListService>.Call>() {
            @Override public void onCall(ApiRequester<Request.ReportList, Response.ReportList, ApiServices.ReportListService>.Call call) {
                call.setCallback(new ApiCallbacks.SuccessCallback<Response.ReportList>() {
                    @Override public void onSuccess(WrappedResponse<Response.ReportList> wrapper) {
                        // The default option is selected at most once, and only while nothing is
                        // selected yet. Once any selection exists, binding rows again leaves the
                        // selection alone.
                        final String defaultCode = getIntent().getStringExtra("DEFAULT_OPTION_STRING_INTENT_EXTRA");

                        // Arrays.asList keeps the options in the order the server sent them.
                        recyclerView.setAdapter(new SimpleRecyclerAdapter<ReportList, RadioButton>(RepairReportActivity.this,
                                Arrays.asList(wrapper.values.info), R.layout.radio_button_repair_report) {
                            @Override public RadioButton newViewHolder(View convertView) {
                                // The row layout's root must be a RadioButton, because the row
                                // view itself serves as the holder.
                                return (RadioButton) convertView;
                            }

                            // A new adapter is created on each successful load, so this flag
                            // limits the default to at most once per load.
                            private boolean defaultApplied;

                            @Override public void populate(RadioButton vh, ReportList vo) {
                                vh.setText(vo.name);
                                // Checked state is reset from the shared set on every bind, so a
                                // recycled row does not keep another option's check mark.
                                vh.setChecked(selectedReports.contains(vo));

                                // For example, if the default code is "X" and nothing is ticked,
                                // binding the row whose code is "X" ticks it. Later binds skip
                                // this step because the flag is set, even if the user unticks it.
                                if (!defaultApplied && selectedReports.isEmpty() && !TextUtils.isEmpty(defaultCode)
                                        && TextUtils.equals(vo.code, defaultCode)) {
                                    defaultApplied = true;
                                    toggleSelection(vh, vo);
                                }
                            }

                            @Override protected void onItemClick(RadioButton vh, ReportList vo) {
                                toggleSelection(vh, vo);
                            }

                            // Flips the option's membership in the shared set and keeps the
                            // button's check mark in step with it.
                            protected void toggleSelection(RadioButton vh, ReportList vo) {
                                if (!selectedReports.contains(vo)) {
                                    vh.setChecked(true);
                                    selectedReports.add(vo);

                                } else {
                                    vh.setChecked(false);
                                    selectedReports.remove(vo);
                                }
                            }
                        });
                        // Row changes do not change the list's own size, so RecyclerView can skip
                        // remeasuring itself.
                        recyclerView.setHasFixedSize(true);
                    }
                });
                call.execute(pl);
            }
        });
        // The layout manager and divider are set right away, before the asynchronous option list
        // arrives.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Draws a divider under each visible child, spanning the list's width inside its padding.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            private final Drawable divider;

            {
                // The drawable is loaded once when the decoration is created, not on every draw.
                divider = ContextCompat.getDrawable(RepairReportActivity.this, R.drawable.divider);
            }

            @Override public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                int left = parent.getPaddingLeft();
                int right = parent.getWidth() - parent.getPaddingRight();

                int childCount = parent.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View child = parent.getChildAt(i);
                    RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

                    // A child ending at y 200 with a bottom margin of 0 and a 1-pixel drawable
                    // gets a divider from 200 to 201.
                    int top = child.getBottom() + params.bottomMargin;
                    int bottom = top + divider.getIntrinsicHeight();

                    divider.setBounds(left, top, right, bottom);
                    divider.draw(c);
                }
            }
        });

        // Each location update may start a reverse-geocode, which keeps the address sent with a
        // report current.
        LocationWatcher.watch(new LocationTracker.Listener() {
            private GeoLocation lastLocation;

            @Override public void onLocationChanged(GeoLocation 我的位置) {
                // Resolve the address again only once the location has moved noticeably
                if (lastLocation == null || !我的位置.isWithin(lastLocation, 15.0f)) {
                    // The reference point moves only when a lookup starts, so small drifts are
                    // measured against the last resolved point.
                    lastLocation = 我的位置;
                    new ReverseGeocoder() {
                        @Override protected void onAddressResolved(String 地址) {
                            // A null result keeps the previous address instead of clearing it.
                            if (地址 != null) {
                                address = 地址;
                            }
                        }
                    }.resolve(我的位置);
                }
            }
        }, this);
    }

    /**
     * Logs this screen's view event under its own label.
     */
    @Override protected void trackScreenView() {
        StatisticEvent.trackView(R.string._event_smart_code_view, "FrRepair");
    }
}
