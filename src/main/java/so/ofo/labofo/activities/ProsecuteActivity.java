/*
 * Hosts a web page in a WebViewContainer and gives it a JavaScript bridge for picking an image and
 * reading the device position. When the page calls imageUpload, the bridge creates a TakeImage
 * picker if needed and shows its source sheet. The chosen image comes back through
 * onActivityResult, is compressed, and is passed to the page's imageUpload function as a base64
 * JPEG data URI. When the page calls geolocation, one position fix is requested and its
 * coordinates go to the page's geolocation function on the UI thread.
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

public class ProsecuteActivity extends BaseActivity {

    private WebViewContainer webView;

    private TakeImage imagePicker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebViewContainer(this,null);
        setContentView(webView);
        webView.setJsInterface(new ProsecuteJsInterface(webView));
        webView.loadUrl(ApiUrls.buildUri(R.string.url_prosecute).toString());
        StatisticEvent.trackView(R.string._event_inform_view, "Homepage");
        attachWebView(webView);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker exists only after the page has asked for an image, so results that arrive
        // before then are ignored.
        if (imagePicker != null) {
            imagePicker.onActivityResult(requestCode, resultCode, data, null);
            // If compression yields no stream, the page receives nothing.
            ByteArrayOutputStream baos = imagePicker.compressPickedImage();
            if (baos != null) {
                // NO_WRAP keeps the base64 text free of line breaks, so the data URI reaches
                // JavaScript as one unbroken string.
                String base64 = "data:image/jpeg;base64," + Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP);
                webView.callJsMethod("imageUpload", base64);
            }
        }
    }

    private class ProsecuteJsInterface extends JsInterface {

        public ProsecuteJsInterface(WebViewContainer webViewLoaderView) {
            super(webViewLoaderView);
        }

        @Override
        @JavascriptInterface
        public void imageUpload() {
            // JavaScript interface methods are called on a WebView background thread, so the
            // picker is created and shown on the UI thread. This is the same thread that later
            // handles onActivityResult.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (imagePicker == null) {
                        imagePicker = new TakeImage(ProsecuteActivity.this);
                    }
                    imagePicker.showImageSourceSheet(false);
                }
            });
        }

        @Override
        @JavascriptInterface
        public void geolocation(boolean isWgs) {
            PositioningHub.CallbackOnce locationListener = new PositioningHub.CallbackOnce() {
                @Override
                public void onPosition(final CommonPosition locationInfo) {
                    // The page is called back on the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            webView.callJsMethod("geolocation", locationInfo.getLatitude(), locationInfo.getLongitude());
                        }
                    });
                }
            };
            // The app's one positioning answers whatever isWgs asks; only latitude and longitude
            // reach the page.
            PositioningHub.getInstance().requestOnce(locationListener);
        }
    }
}
