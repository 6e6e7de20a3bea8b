/*
 * Shows the refund-success page from a static URL and hands it the refundInfo string from the
 * launching intent. When the page calls getRefundInfo through the bridge, the stored string is
 * sent back to it with callJsMethodRaw.
 */
package so.ofo.labofo.activities;

import android.os.Bundle;
import android.webkit.JavascriptInterface;

import so.ofo.labofo.R;
import so.ofo.labofo.api.Static;
import so.ofo.labofo.BaseActivity;
import so.ofo.labofo.views.widget.web.WebViewContainer;
import so.ofo.labofo.views.widget.web.JsInterface;

/**
 * 退款余额成功
 */
public class RefundBalanceWebActivity extends BaseActivity {

    private WebViewContainer webView;
    private String refundInfo;

    private static String EXTRA_REFUND_INFO = "refundInfo";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once at creation; if the extra is absent this is null and is passed to the page as
        // it is.
        refundInfo = getIntent().getStringExtra(EXTRA_REFUND_INFO);
        webView = new WebViewContainer(this, null);
        webView.loadUrl(Static.buildStaticUri(getString(R.string.refund_balance_success_url)).toString());
        setContentView(webView);
        webView.setJsInterface(new RefundBalanceJsInterface(webView));
    }

    private class RefundBalanceJsInterface extends JsInterface {

        public RefundBalanceJsInterface(WebViewContainer webViewLoaderView) {
            super(webViewLoaderView);
        }

        @JavascriptInterface
        public void getRefundInfo() {
            // Bridge calls arrive off the main thread; posting to the WebView runs the JavaScript
            // call on the UI thread.
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.callJsMethodRaw("getRefundInfo", refundInfo);
                }
            });
        }
    }
}
