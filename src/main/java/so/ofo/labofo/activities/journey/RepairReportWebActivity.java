/*
 * Hosts the repair-report web page for one order and links it to native code through a JavaScript
 * bridge. The base class is told not to load on create, so onCreate first resolves the order
 * number and registers the bridge, then loads the page with the order id as a query parameter.
 * When the page calls imageUpload, a native image picker opens. The picked image comes back
 * through onActivityResult and is pushed to the page as a JPEG data URL. When the page calls
 * repairApiDone, the server reply goes back to the caller as this activity's result and the screen
 * closes.
 */
package so.ofo.labofo.activities.journey;

import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.webkit.JavascriptInterface;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.gson.Gson;
import com.zenvevel.route.OfoRouter;
import com.zenvevel.pandora.track.StatisticEvent;
import com.zenvevel.pandora.utils.android.TakeImage;

import java.io.ByteArrayOutputStream;

import org.parceler.Parcels;

import so.ofo.labofo.R;
import so.ofo.labofo.activities.CommonWebViewActivity;
import so.ofo.labofo.api.Static;
import so.ofo.labofo.api.Response;
import so.ofo.labofo.repository.impl.JourneyRepository;
import so.ofo.labofo.views.widget.web.JsInterface;
import so.ofo.labofo.views.widget.web.WebViewContainer;

/**
 * Repair menu logic
 */
@Route(path = "/main/repair")
public class RepairReportWebActivity extends CommonWebViewActivity {

    /**
     * Read from the intent in onCreate; when true, a finished report starts location tracking for
     * the order.
     */
    private boolean needTrackLocation;
    /**
     * Filled by the router's inject call from the "ordernum" route parameter; if that leaves it
     * null, onCreate falls back to the "extra_order_num" extra.
     */
    @Autowired(name = "ordernum") String orderNum;

    /**
     * Created on the first imageUpload request and reused after that; until it exists,
     * onActivityResult ignores all results.
     */
    private TakeImage imagePicker;

    /**
     * The report screen to open for a trip: the native defect list (which reads the order id and
     * lock extras the caller puts) or this web page.
     */
    public static Class<? extends android.app.Activity> getTargetClass(boolean nativeReport) {
        return nativeReport ? RepairReportActivity.class : RepairReportWebActivity.class;
    }

    @Override
    protected boolean shouldLoadOnCreate() {
        // The page is loaded explicitly at the end of onCreate, after the JavaScript bridge is
        // set.
        return false;
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        OfoRouter.getInstance().inject(this);

        setTitle(getString(R.string.apicycle_wait_xhr));

        webViewContainer.setJsInterface(new RepairJsInterface(webViewContainer));

        Intent intent = getIntent();
        // A router-supplied order number takes precedence over the plain intent extra.
        if (orderNum == null) {
            orderNum = intent.getStringExtra("extra_order_num");
        }
        needTrackLocation = intent.getBooleanExtra("extra_need_track_location", false);
        webViewContainer.loadUrl(Static.buildStaticUriById(R.string.url_repair_report)
                .appendQueryParameter("orderid", orderNum)
                .toString());
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (imagePicker != null) {
            imagePicker.onActivityResult(requestCode, resultCode, data, null);
            // A null stream means no image was produced, so the page is not called.
            final ByteArrayOutputStream outputStream = imagePicker.compressPickedImage();
            if (outputStream != null) {
                // NO_WRAP keeps the base64 text on one line, which the data URL needs.
                String imgUrl = "data:image/jpeg;base64,"
                        + Base64.encodeToString(outputStream.toByteArray(), Base64.NO_WRAP);
                webViewContainer.callJsMethod("imageUpload", new Object[]{imgUrl});
            }
        }
    }

    @Override protected void trackScreenView() {
        StatisticEvent.trackView(R.string._event_smart_code_view, "FrRepair");
    }

    private class RepairJsInterface extends JsInterface {

        public RepairJsInterface(WebViewContainer webViewContainer) {
            super(webViewContainer);
        }

        @Override
        @JavascriptInterface
        public void imageUpload() {
            // JavaScript bridge methods are called off the main thread, so the picker is created
            // and shown on the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(imagePicker == null){
                        imagePicker = new TakeImage(RepairReportWebActivity.this);
                    }
                    imagePicker.showImageSourceSheet(false);
                }
            });
        }

        @JavascriptInterface
        public void repairApiDone(int responseCode, String jsonResponse) {
            Response.Repair_v2 response = new Gson().fromJson(jsonResponse, Response.Repair_v2.class);
            Intent intent = new Intent();
            intent.putExtra("RESPONSE_CODE_IN_RETURNED_INT_INTENT_EXTRA", responseCode);
            // The caller reads the response code and the Parcels-wrapped unfinished info by these
            // two extra keys.
            intent.putExtra("RESPONSE_UNFINISHED_INFO_IN_RETURNED_PARCELABLE_INTENT_EXTRA", Parcels.wrap(response.info));
            // notify repo it is a special mode
            if (needTrackLocation) {
                JourneyRepository.getInstance().startTrackingLocation(orderNum);
            }
            RepairReportWebActivity.this.setResult(RESULT_OK, intent);
            RepairReportWebActivity.this.finish();
        }
    }

}
