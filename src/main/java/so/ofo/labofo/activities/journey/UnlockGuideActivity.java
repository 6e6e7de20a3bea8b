/*
 * Shows a web page of unlock instructions, loaded from a static address resolved through Static,
 * inside a WebViewWithProgressBar that fills the screen.
 */
package so.ofo.labofo.activities.journey;

import android.os.Bundle;

import so.ofo.labofo.BaseActivity;
import so.ofo.labofo.R;
import so.ofo.labofo.api.Static;
import so.ofo.labofo.views.WebViewWithProgressBar;

public class UnlockGuideActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view is created in code, so this screen needs no layout resource.
        WebViewWithProgressBar webView = new WebViewWithProgressBar(this, null);
        setContentView(webView);
        webView.getWebView().loadUrl(Static.buildStaticUriById(R.string.url_how_to_unlock).toString());
    }
}
