/*
 * Shows the help page in a web view that fills the whole screen and loads an address built from a
 * help string resource.
 */
package so.ofo.labofo.activities;

import android.os.Bundle;

import so.ofo.labofo.BaseActivity;
import so.ofo.labofo.R;
import so.ofo.labofo.api.ApiUrls;
import so.ofo.labofo.views.WebViewWithProgressBar;

public class HelpActivity extends BaseActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    WebViewWithProgressBar webView = new WebViewWithProgressBar(this, null);
    setContentView(webView);

    webView.loadUrl(ApiUrls.buildUri(R.string.url_help_help).toString());
  }
}
