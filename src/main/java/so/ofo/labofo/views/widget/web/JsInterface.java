package so.ofo.labofo.views.widget.web;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.zenvevel.pandora.utils.WindowUtils;

/**
 * The native object a whitelisted page reaches as window.ofoResponse in a
 * {@link WebViewContainer}; screens extend it with their own calls. WebView calls these methods on
 * a background thread.
 */
public class JsInterface {

    protected final WebViewContainer container;

    protected final Activity activity;

    public JsInterface(WebViewContainer container) {
        this.container = container;
        this.activity = WindowUtils.findActivity(container.getContext());
    }

    public Activity getActivity() {
        return activity;
    }

    /** What the back key does on this page: "0" go back, "1" close, "2" go home. */
    @JavascriptInterface
    public void setPopType(String popType) {
        container.setPopType(popType);
    }

    @JavascriptInterface
    public void close() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.finish();
            }
        });
    }

    /** The page asks for the position; screens that offer it override this. */
    @JavascriptInterface
    public void geolocation(boolean isLongTimeLocation) {
    }

    /** The page asks for a picture to upload; screens that offer it override this. */
    @JavascriptInterface
    public void imageUpload() {
    }
}
