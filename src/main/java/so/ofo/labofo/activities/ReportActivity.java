/*
 * Loads a report web page whose path arrives in the report_type_url extra and bridges it to native
 * image picking and positioning. When the page calls imageUpload, a TakeImage picker is created if
 * needed and shows its source sheet. The picked image returns through onActivityResult, is
 * compressed, and is sent back to the page as a base64 JPEG data URI. When the page calls
 * geolocation, one position fix is requested, and its latitude, longitude, accuracy, altitude and
 * speed are passed to the page. On exit, the report_type extra selects which return event is
 * tracked.
 */
package so.ofo.labofo.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.webkit.JavascriptInterface;

import java.io.ByteArrayOutputStream;

import so.ofo.labofo.R;
import so.ofo.labofo.api.ApiUrls;
import so.ofo.labofo.BaseActivity;
import com.zenvevel.pandora.neogeo.PositioningHub;
import com.zenvevel.pandora.utils.android.TakeImage;
import so.ofo.labofo.views.widget.web.WebViewContainer;
import so.ofo.labofo.views.widget.web.JsInterface;
import com.zenvevel.map.model.CommonPosition;
import com.zenvevel.pandora.track.StatisticEvent;

public class ReportActivity extends BaseActivity {

    private WebViewContainer webView;

    private TakeImage imagePicker;
    private int reportType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebViewContainer(this, null);
        String url = getIntent().getStringExtra("report_type_url");
        // Defaults to -1 when the extra is missing, which makes getExitReasonRes return -1, so no
        // exit event is tracked.
        reportType = getIntent().getIntExtra("report_type", -1);
        setContentView(webView);
        webView.setJsInterface(new ReportJsInterface(webView));
        webView.loadUrl(ApiUrls.buildUri(url).toString());
        attachWebView(webView);
    }

    @Override
    protected void onExit() {
        super.onExit();
        // Resource ids are positive, so a result above zero means a known report type was matched.
        int res = getExitReasonRes();
        if (res > 0) {
            StatisticEvent.trackClick(res, "Return");
        }
    }

    /**
     * Maps report types 0 to 3 to exit-event string resources. For example, a reportType of 2
     * gives the private-lock event, while 4 or -1 fall through to -1.
     */
    private int getExitReasonRes() {
        if (reportType >= 0) {
            switch (reportType) {
                case 0: return R.string._view_event_exit_report_no_used_car;
                case 1: return R.string._view_event_exit_report_broken_car;
                case 2: return R.string._view_event_exit_report_private_lock_car;
                case 3: return R.string._view_event_exit_report_confuse_parking_car;
            }
        }
        return -1;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker is created only by the page's imageUpload call; earlier activity results are
        // ignored.
        if (imagePicker != null) {
            imagePicker.onActivityResult(requestCode, resultCode, data, null);
            ByteArrayOutputStream baos = imagePicker.compressPickedImage();
            // No stream means nothing is sent to the page.
            if (baos != null) {
                // NO_WRAP keeps the encoded image on one line inside the data URI string.
                String base64 = "data:image/jpeg;base64," + Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP);
                webView.callJsMethod("imageUpload", base64);
            }
        }
    }

    private class ReportJsInterface extends JsInterface {

        public ReportJsInterface(WebViewContainer webViewLoaderView) {
            super(webViewLoaderView);
        }

        @Override
        @JavascriptInterface
        public void geolocation(boolean isWgs) {
            PositioningHub.CallbackOnce locationListener = new PositioningHub.CallbackOnce() {
                @Override
                public void onPosition(final CommonPosition locationInfo) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The page's geolocation function receives its arguments in this
                            // order: latitude, longitude, accuracy, altitude, speed.
                            webView.callJsMethod("geolocation", locationInfo.getLatitude(), locationInfo.getLongitude(), locationInfo.getAccuracy(), locationInfo.getAltitude(), locationInfo.getSpeed());
                        }
                    });
                }
            };
            PositioningHub.getInstance().requestOnce(locationListener);
        }

        @Override
        @JavascriptInterface
        public void imageUpload() {
            // JavaScript bridge calls run off the main thread, so the picker is created and its
            // sheet is shown on the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (imagePicker == null) {
                        imagePicker = new TakeImage(ReportActivity.this);
                    }
                    imagePicker.showImageSourceSheet(false);
                }
            });
        }
    }
}
