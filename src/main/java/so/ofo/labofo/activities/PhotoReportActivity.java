/*
 * Reports a bicycle with a photo. Creating the screen starts a request for the list of report
 * reasons and shows them as checkable rows; the list footer holds the photo picker and a free-text
 * reason field. The send menu item runs submitReport, which needs a picked photo, joins the codes
 * of the selected reasons, and posts the photo, current coordinates, address, bicycle number and
 * text to the v2 alert endpoint. The reasons list is shared state: the list callback fills it, the
 * adapter flips each item's selected flag in place, and submitReport reads those flags. On success
 * the server message is shown in a dialog, and dismissing the dialog finishes the screen.
 */
package so.ofo.labofo.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import so.ofo.labofo.BaseActivity;
import so.ofo.labofo.R;
import so.ofo.labofo.adt.AlertList;
import so.ofo.labofo.api.ApiCallbacks;
import so.ofo.labofo.api.ApiRequester;
import so.ofo.labofo.api.Endpoints;
import so.ofo.labofo.api.JpegUpload;
import so.ofo.labofo.api.Request;
import so.ofo.labofo.api.Response;
import so.ofo.labofo.api.WrappedResponse;
import so.ofo.labofo.neogeo.LocationHelper;
import so.ofo.labofo.utils.ToastUtils;
import so.ofo.labofo.utils.common.NonFatalException;
import so.ofo.labofo.views.LoadingDialog;
import so.ofo.mapofo.geo.GeoLocation;

import com.zenvevel.pandora.utils.ToastManager;
import com.zenvevel.pandora.utils.android.TakeImage;
import com.zenvevel.pandora.widget.view.SmartImageView;

public class PhotoReportActivity
        extends BaseActivity {

    private EditText addressInput;
    private EditText bicycleNoInput;

    private ListView reasonList;
    private ReasonAdapter reasonAdapter;

    private SmartImageView photoView;

    private EditText otherReasonInput;

    /**
     * The picker owns the photo bytes. compressPickedImage() returns null until a photo has been
     * picked, and submitReport checks for that.
     */
    private final TakeImage photoPicker = new TakeImage(this);

    /**
     * Fetches the reason list that loadReasons turns into rows.
     */
    private final ApiRequester<
            Request.AlertList,
            Response.AlertList,
            Endpoints.AlertListEndpoint> alertApi =
            new ApiRequester<>(this, Endpoints.AlertListEndpoint.class);

    /**
     * Sends the finished report in submitReport, once a location is available.
     */
    private final ApiRequester<
            Request.Alert_v2,
            Response.Alert_v2,
            Endpoints.AlertV2Endpoint> alertV2Api =
            new ApiRequester<>(this, Endpoints.AlertV2Endpoint.class);

    /**
     * Null until the reason list arrives. The adapter receives these same ReasonItem objects, so
     * row taps change the selected flags that submitReport reads here.
     */
    private List<ReasonAdapter.ReasonItem> reasons;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The appbar layout supplies the toolbar and an empty frame, and the screen's own layout
        // is inflated into that frame with attachToRoot set to true.
        setContentView(R.layout.appbar);

        setupToolbar((Toolbar) findViewById(R.id.toolbar));

        final LayoutInflater inflater = (LayoutInflater)
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.activity_photo_report,
                (FrameLayout) findViewById(R.id.frame),
                true);

        setupViews();

    }

    private void setupViews() {
        bindViews();
    }

    /**
     * The footer is added here, before loadReasons' callback calls setAdapter, so the footer
     * already exists when the list first gets an adapter.
     */
    private void bindViews() {
        addressInput   = (EditText) findViewById(R.id.photo_report_et_address);
        bicycleNoInput = (EditText) findViewById(R.id.photo_report_et_bicycle_no);

        reasonList = (ListView) findViewById(R.id.photo_report_lv_report_reason);

        final View footer = LayoutInflater.from(this)
                .inflate(R.layout.photo_reprot_lv_footer_view, null);
        // Passing false for isSelectable keeps the footer from acting as a clickable list row;
        // only the views inside it take taps.
        reasonList.addFooterView(footer, null, false);

        photoView        = (SmartImageView) footer.findViewById(R.id.photo_report_lv_footer_simg_take_photo);
        otherReasonInput = (EditText)       footer.findViewById(R.id.photo_report_lv_footer_et_other_reason);

        photoView.setOnClickListener(footerClickListener);

        // The request is asynchronous, so the list stays empty until the callback sets the
        // adapter.
        loadReasons();

        // Hands the address field to LocationHelper together with this activity.
        LocationHelper.locate(this, addressInput);
    }

    /**
     * Only the footer's photo view uses this listener, and a picked image comes back through
     * onActivityResult.
     */
    private final View.OnClickListener footerClickListener
            = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.photo_report_lv_footer_simg_take_photo:
                    photoPicker.showPopupMenu(view, false);
                    break;
            }
        }
    };

    /**
     * The first call creates the adapter. Later calls reuse it and swap its contents through clear
     * and addAll.
     */
    private void updateReasonAdapter(List<ReasonAdapter.ReasonItem> items) {
        if (reasonAdapter == null) {
            reasonAdapter = new ReasonAdapter(this, items);
        } else {
            reasonAdapter.setItems(items);
        }
    }

    private void loadReasons() {
        // The requester hands over a Call. Its success callback must be set before send so the
        // response has somewhere to go.
        alertApi.request(new ApiRequester.RequestCallback<ApiRequester<Request.AlertList, Response.AlertList, Endpoints.AlertListEndpoint>.Call>() {
            @Override
            public void onCall(ApiRequester<Request.AlertList, Response.AlertList, Endpoints.AlertListEndpoint>.Call call) {
                final Request.AlertList request = new Request.AlertList();
                call.setCallback(new ApiCallbacks.SuccessCallback<Response.AlertList>() {
                    @Override
                    public void onSuccess(WrappedResponse<Response.AlertList> response) {
                        // Each successful response rebuilds the list from scratch, so every reason
                        // starts unselected.
                        reasons = new ArrayList<>();
                        for (AlertList info : response.values.info) {
                            final ReasonAdapter.ReasonItem item = new ReasonAdapter.ReasonItem();
                            item.code     = info.code;
                            item.name     = info.name;
                            item.selected = false;

                            reasons.add(item);
                        }

                        updateReasonAdapter(reasons);
                        // setAdapter runs on every success, even when updateReasonAdapter only
                        // refilled the existing adapter.
                        reasonList.setAdapter(reasonAdapter);
                    }
                });
                call.send(request);
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.prosecute, menu);
        return true;
    }

    /**
     * The send item starts the report and consumes the event. Any other item goes to the base
     * class.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case R.id.send_prosecution:
                submitReport();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    /**
     * Every result goes to the picker, along with the view it can show the picked image in.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        photoPicker.onActivityResult(requestCode, resultCode, data, photoView);
    }

    /**
     * Row text comes from the ArrayAdapter, which writes each item's toString into the text view
     * given to the constructor. getView adds the check icon and the tap handling.
     */
    private static class ReasonAdapter extends ArrayAdapter<ReasonAdapter.ReasonItem> {
        public static class ReasonItem {
            public String code;
            public String name;
            public boolean selected;

            /**
             * ArrayAdapter puts this string into the row's text view, so a reason shows its name
             * and not its code.
             */
            @Override
            public String toString() {
                return name;
            }
        }

        public ReasonAdapter(Context context, List<ReasonItem> items) {
            super(context, R.layout.photo_report_lv_item, R.id.photo_report_lv_item_tv, items);
        }

        public void setItems(List<ReasonItem> items) {
            this.clear();
            this.addAll(items);
        }

        /**
         * The holder is built once per row view and stored in its tag; only its position is
         * refreshed on each bind. The click listener reads that position from the tag when tapped
         * instead of capturing one. For example, a view first bound to row 0 and then recycled for
         * row 3 toggles item 3.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final View itemView = super.getView(position, convertView, parent);

            ViewHolder mHolder = (ViewHolder) itemView.getTag();
            if (mHolder == null) {
                mHolder = new ViewHolder();
                mHolder.checkIcon = (ImageView) itemView.findViewById(R.id.photo_report_lv_item_img);
                mHolder.clickableView = itemView.findViewById(R.id.clickable);
                mHolder.clickableView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        final ReasonItem item = getItem(((ViewHolder) itemView.getTag()).position);
                        item.selected = !item.selected;
                        // Redrawing makes getView set each check icon again from the changed flag.
                        PhotoReportActivity.ReasonAdapter.this.notifyDataSetChanged();
                    }
                });

                itemView.setTag(mHolder);
            }
            // This must run on every bind, even for a reused view, or a tap would toggle the row
            // the view showed before.
            mHolder.position = position;

            // The icon's selected state is set on every bind, because a recycled view would
            // otherwise keep the previous row's state.
            if (getItem(position).selected) {
                mHolder.checkIcon.setSelected(true);
            } else {
                mHolder.checkIcon.setSelected(false);
            }

            return itemView;
        }

        private class ViewHolder {
            private View clickableView;
            private ImageView checkIcon;
            private int position;
        }
    }

    /**
     * Checks come first: without a photo nothing is sent. The request then waits for a location,
     * and the form fields are read inside that callback.
     */
    private void submitReport() {
        // Null means no photo has been picked yet.
        final ByteArrayOutputStream imageBytes = photoPicker.compressPickedImage();
        if (imageBytes == null) {
            ToastManager.show(R.string.select_image_first);
            return;
        }

        // Builds a comma-separated list of selected codes. With codes A, B, C and A and C
        // selected, the loop builds "A,C," and the trailing comma is then removed, giving "A,C".
        // If the list never loaded, reasons is null, the loop does not run and the string stays
        // empty.
        final StringBuffer reasonText = new StringBuffer();
        boolean hasSelected = false;
        for (int i = 0; reasons != null && i < reasons.size(); i++) {
            if (reasons.get(i).selected) {
                hasSelected = true;
                reasonText.append(reasons.get(i).code);
                reasonText.append(",");
            }
        }
        // Only trims when at least one code was appended, so an empty buffer is never touched.
        if (reasonText.length() > 0)
            reasonText.deleteCharAt(reasonText.length() - 1);


        // The warning is shown only when a bicycle number is present, the free-text field is empty
        // and no reason is checked. In every other case the report is sent.
        if (!TextUtils.isEmpty(bicycleNoInput.getText()) && TextUtils.isEmpty(otherReasonInput.getText()) && !hasSelected) {
            ToastManager.show(R.string.no_report_reason);
        } else {
            alertV2Api.requestWithLocation(new ApiRequester.LocatedRequestCallback<ApiRequester<Request.Alert_v2, Response.Alert_v2, Endpoints.AlertV2Endpoint>.Call>() {
                @Override
                public void onLocated(GeoLocation location, ApiRequester<Request.Alert_v2, Response.Alert_v2, Endpoints.AlertV2Endpoint>.Call call) {
                    Request.Alert_v2 request = new Request.Alert_v2();
                    request.lat = location.getLat();
                    request.lng = location.getLng();
                    // The bytes are copied into the upload before the stream is closed. A failed
                    // close is only reported and does not stop the request.
                    request.file = new JpegUpload(imageBytes.toByteArray(), "image/jpeg");
                    try {
                        imageBytes.close();
                    } catch (IOException e) {
                        NonFatalException.report(e);
                    }
                    // These fields are read when the location arrives, not when send was tapped,
                    // so edits made in between are included.
                    request.description = otherReasonInput.getText().toString();
                    request.location = addressInput.getText().toString();
                    request.reason = reasonText.toString();
                    request.carno = bicycleNoInput.getText().toString();

                    call.setCallback(new ApiCallbacks.SuccessCallback<Response.Alert_v2>() {
                        @Override
                        public void onSuccess(WrappedResponse<Response.Alert_v2> response) {

                            ToastUtils.showDialog(PhotoReportActivity.this, response.msg, new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    finish();
                                }
                            });

                        }
                    });
                    // The wait dialog stays until the call ends, however it ends.
                    final LoadingDialog loading = new LoadingDialog(getActivity()).showXhrWait();
                    // Dismissing on completion covers success and failure alike. The dialog is
                    // created before this listener so the listener can refer to it.
                    call.setOnComplete(new ApiCallbacks.CompleteListener<Response.Alert_v2>() {
                        @Override
                        public void onComplete(ApiCallbacks.Result<Response.Alert_v2> result) {
                            loading.dismiss();
                        }
                    });
                    call.send(request);

                    loading.showImmediately();
                }
            });
        }
    }
}
