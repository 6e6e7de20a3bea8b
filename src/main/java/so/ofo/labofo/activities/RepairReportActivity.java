/*
 * Lets the user pick one defect reason for an order and submit a located repair report. On
 * creation it fills a radio list from a report-list request, preselecting the row whose code
 * matches the default option extra once that row is bound, and keeps the latest reverse-geocoded
 * address from location updates. The action button, once a reason is chosen, asks the repair
 * requester for a location and a call, builds the report from the order id, coordinates, stored
 * track, reason code and saved address, then sends it. The fields selectedButton, selectedReport
 * and address are written by these callbacks and read at submit time, and both success and one
 * specific failure code end the activity with RESULT_OK and the response code.
 */
package so.ofo.labofo.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;

import org.parceler.Parcels;

import java.util.Arrays;

import so.ofo.labofo.BaseActivity;
import so.ofo.labofo.R;
import so.ofo.labofo.adt.ReportList;
import so.ofo.labofo.api.ApiCall;
import so.ofo.labofo.api.ApiCallback;
import so.ofo.labofo.api.ApiCallbacks;
import so.ofo.labofo.api.ApiRequest;
import so.ofo.labofo.api.ApiRequester;
import so.ofo.labofo.api.ApiServices;
import so.ofo.labofo.api.Request;
import so.ofo.labofo.api.ResponseCallback;
import so.ofo.labofo.api.Response;
import so.ofo.labofo.api.WrappedResponse;
import so.ofo.labofo.neogeo.LocationTracker;
import so.ofo.labofo.neogeo.LocationWatcher;
import so.ofo.labofo.neogeo.OrderTrack;
import so.ofo.labofo.neogeo.ReverseGeocoder;
import so.ofo.labofo.utils.ToastUtils;
import so.ofo.labofo.utils.views.SimpleRecyclerAdapter;
import so.ofo.mapofo.geo.GeoLocation;

import com.zenvevel.pandora.utils.ToastManager;

public class RepairReportActivity extends BaseActivity {

    /**
     * Fetches the defect reasons shown as radio rows; it is sent once in onCreate with classify
     * "0".
     */
    private final ApiRequest<Request.ReportList, Response.ReportList, ApiServices.ReportListService> reportListRequest =
            new ApiRequest<>(this, ApiServices.ReportListService.class);
    /**
     * Submits the repair report; it hands over a location together with the call, so the request
     * body is built only after a position is known.
     */
    final ApiRequester<Request.Repair_v2, Response.Repair_v2,
            ApiServices.RepairService> repairRequest = new ApiRequester<>(this, ApiServices.RepairService.class);

    /**
     * Button currently checked, kept so it can be unchecked on a new choice, since the buttons are
     * recycler rows and no radio group unchecks them.
     */
    RadioButton selectedButton;
    /**
     * Chosen reason; null until the user taps a row or the default option is matched, and the
     * action button refuses to submit while it is null.
     */
    ReportList selectedReport;

    /**
     * Last non-null address from reverse geocoding; it stays null, and is sent as null, if nothing
     * resolved before submit.
     */
    String address;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The shared app-bar layout supplies the toolbar and a frame that receives this screen's
        // content.
        setContentView(R.layout.appbar);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        final LayoutInflater inflater =
                (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // attachToRoot true adds the inflated content straight into the frame, so the ids looked
        // up next resolve through findViewById.
        inflater.inflate(R.layout.activity_repair_report, (FrameLayout) findViewById(R.id.frame),
                true);

        // Falls back to 0 when the caller passed no order id; the id is used both as the order
        // number and as the key for the stored track.
        final int orderId = getIntent().getIntExtra("ORDER_ID_INT_INTENT_EXTRA", 0);

        View b = findViewById(R.id.card_action_button);
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedReport == null) {
                    ToastManager.show(R.string.please_select_defect);
                } else {
                    // Location and call arrive together in onLocated, so everything below runs
                    // only after a position has been obtained.
                    repairRequest.requestWithLocation(new ApiRequester.LocatedRequestCallback<ApiRequester<Request.Repair_v2, Response.Repair_v2, ApiServices.RepairService>.Call>() {
                        @Override
                        public void onLocated(GeoLocation location,
                                ApiRequester<Request.Repair_v2, Response.Repair_v2, ApiServices.RepairService>.Call call) {
                            final ApiRequester<Request.Repair_v2, Response.Repair_v2,
                                    ApiServices.RepairService>.Call m = call;

                            Request.Repair_v2 reportRequest = new Request.Repair_v2();
                            reportRequest.orderno = orderId;
                            reportRequest.lat = location.getLatitude();
                            reportRequest.lng = location.getLongitude();
                            reportRequest.path = new OrderTrack(String.valueOf(orderId)).getPath();
                            reportRequest.reason = selectedReport.code;
                            reportRequest.address = address;

                            m.setCallback(
                                    new ApiCallbacks.SuccessCallback<Response.Repair_v2>() {
                                        @Override
                                        public void onSuccess(
                                                final WrappedResponse<Response.Repair_v2> response) {
                                            // On success the server message is shown first, and
                                            // the result is delivered only when that dialog is
                                            // dismissed, carrying the response's error code.
                                            ToastUtils.showDialog(RepairReportActivity.this,
                                                    response.msg,
                                                    new DialogInterface.OnDismissListener() {
                                                @Override
                                                public void onDismiss(DialogInterface dialog) {
                                                    Intent intent = new Intent();
                                                    intent.putExtra(
                                                            "RESPONSE_CODE_IN_RETURNED_INT_INTENT_EXTRA",
                                                            response.errorCode);
                                                    setResult(RESULT_OK, intent);
                                                    finish();
                                                }
                                            });
                                        }
                                    });
                            // Called for every outcome, but only a failed response with error code
                            // 40011 gets any action here; all other results pass through
                            // untouched.
                            m.setOnComplete(new ApiCallbacks.CompleteListener<Response.Repair_v2>() {
                                @Override
                                public void onComplete(final ApiCallbacks.Result<Response.Repair_v2> result) {
                                    if (result instanceof ApiCallbacks.Result.FailedResponse) {
                                        final WrappedResponse<Response.Repair_v2> response =
                                                ((ApiCallbacks.Result.FailedResponse<Response.Repair_v2>) result).response;
                                        if (40011 == response.errorCode) {
                                            ToastUtils.showDialog(RepairReportActivity.this,
                                                    response.msg,
                                                    new DialogInterface.OnDismissListener() {
                                                @Override
                                                public void onDismiss(DialogInterface dialog) {
                                                    Intent intent = new Intent();
                                                    intent.putExtra(
                                                            "RESPONSE_CODE_IN_RETURNED_INT_INTENT_EXTRA",
                                                            response.errorCode);
                                                    // Besides the code, this path returns the response's
                                                    // info wrapped with Parceler so the caller can read
                                                    // it as a Parcelable extra.
                                                    intent.putExtra(
                                                            "RESPONSE_UNFINISHED_INFO_IN_RETURNED_PARCELABLE_INTENT_EXTRA",
                                                            Parcels.wrap(response.values.info));
                                                    setResult(RESULT_OK, intent);
                                                    finish();
                                                }
                                            });
                                            // The handled flag is set only for code 40011; other
                                            // failures leave it as it was.
                                            m.handled = true;
                                        }
                                    }
                                }
                            });

                            // Sent only after both the success callback and the completion
                            // listener are set on the call.
                            m.send(reportRequest);
                        }
                    });
                }
            }
        });

        final RecyclerView view = (RecyclerView) findViewById(R.id.radioGroup);

        final Request.ReportList request = new Request.ReportList();
        request.classify = "0";
        reportListRequest.send(new ApiCallback() {
            @Override
            public void execute(final Object call) {
                // The callback receives an untyped Object, cast to the call type matching
                // reportListRequest's generics.
                ApiCall<Request.ReportList, Response.ReportList,
                        ApiServices.ReportListService> m = (ApiCall<Request.ReportList, Response.ReportList,
                        ApiServices.ReportListService>) call;
                m.setResponseCallback(
                        new ResponseCallback<Response.ReportList>() {
                            @Override
                            public void onResponse(
                                    WrappedResponse<Response.ReportList> response) {
                                // Read when the list arrives; an empty or missing extra preselects
                                // nothing.
                                final String defaultCode =
                                        getIntent().getStringExtra("DEFAULT_OPTION_STRING_INTENT_EXTRA");
                                // Each info entry becomes one radio row; Arrays.asList wraps the
                                // response array rather than copying it.
                                view.setAdapter(
                                        new SimpleRecyclerAdapter<ReportList, RadioButton>(
                                                RepairReportActivity.this,
                                                Arrays.asList(response.values.info),
                                                R.layout.radio_button_repair_report) {
                                            @Override
                                            protected void onItemClick(
                                                    RadioButton selectable,
                                                    ReportList reportList) {
                                                selectReport(selectable, reportList);
                                            }

                                            @Override
                                            public RadioButton newViewHolder(View view) {
                                                return (RadioButton) view;
                                            }

                                            @Override
                                            public void populate(RadioButton holder,
                                                    ReportList reportList) {
                                                holder.setText(reportList.name);
                                                // Check state is recomputed by identity on every
                                                // bind, so a recycled button never keeps the check
                                                // of the row it showed before, and whichever button
                                                // binds the chosen report becomes selectedButton
                                                // again.
                                                holder.setChecked(reportList == selectedReport);
                                                if (reportList == selectedReport) {
                                                    selectedButton = holder;
                                                }
                                                // select the defect item passed by the default
                                                // option
                                                if (selectedReport == null
                                                        && !TextUtils.isEmpty(defaultCode)
                                                        && TextUtils.equals(reportList.code,
                                                        defaultCode)) {
                                                    // Only applies while nothing is selected and only
                                                    // when the matching row is actually bound, so the
                                                    // first such bound row wins and later binds do not
                                                    // override a user choice.
                                                    selectReport(holder, reportList);
                                                }
                                            }

                                            // Unchecks the previous button before checking the new
                                            // one so at most one row looks checked, and updates
                                            // both selection fields together.
                                            protected void selectReport(RadioButton selectable,
                                                    ReportList reportList) {
                                                if (selectedButton != null) {
                                                    selectedButton.setChecked(false);
                                                }
                                                selectedButton = selectable;
                                                selectedButton.setChecked(true);
                                                selectedReport = reportList;
                                            }
                                        });
                                view.setHasFixedSize(true);
                            }
                        });
                m.send(request);
            }
        });

        // Layout manager and divider are attached right away; only the adapter waits for the list
        // response.
        view.setLayoutManager(new LinearLayoutManager(this));
        view.addItemDecoration(new RecyclerView.ItemDecoration() {
            private final Drawable divider =
                    ContextCompat.getDrawable(RepairReportActivity.this, R.drawable.divider);

            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                // Dividers span the list's inner width, from the left padding to the width minus
                // the right padding.
                final int left = parent.getPaddingLeft();
                final int right = parent.getWidth() - parent.getPaddingRight();

                final int childCount = parent.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    final View child = parent.getChildAt(i);

                    final RecyclerView.LayoutParams params =
                            (RecyclerView.LayoutParams) child.getLayoutParams();
                    // Each divider starts just below the child's bottom margin and is as tall as
                    // the drawable; e.g. a child bottom of 120, margin 0 and a 2-pixel drawable
                    // give bounds 120 to 122, drawn for each attached child only.
                    final int top = child.getBottom() + params.bottomMargin;
                    final int bottom = top + divider.getIntrinsicHeight();

                    divider.setBounds(left, top, right, bottom);
                    divider.draw(c);
                }
            }
        });

        LocationWatcher.watch(new LocationTracker.Listener() {
            private GeoLocation lastLocation;

            @Override
            public void onLocationChanged(GeoLocation location) {
                // Geocodes the first fix and any fix not within 15 of the last geocoded one, as
                // judged by isWithin, so small movements trigger no new lookup; lastLocation holds
                // the last geocoded fix, not the last received.
                if (lastLocation == null || !location.isWithin(lastLocation, 15f)) {
                    lastLocation = location;
                    new ReverseGeocoder() {
                        @Override
                        protected void onAddressResolved(String address) {
                            // A lookup that yields null keeps the previously resolved address
                            // instead of clearing it.
                            if (address != null) {
                                RepairReportActivity.this.address = address;
                            }
                        }
                    }.resolve(location);
                }
            }
        }, this);
    }
}
