/*
 * Shows a commercial web page from an intent URL and reports its outcome to CommercialReporter
 * together with webParam. The first page-finished or error callback reports "success" or "fail",
 * and later callbacks report nothing. Destroying the screen reports "back". Without a URL, nothing
 * loads and no callbacks are attached.
 */
package so.ofo.labofo.activities;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zenvevel.commercial.utils.CommercialReporter;
import com.zenvevel.pandora.widget.webview.WebViewCallback;
import com.zenvevel.pandora.widget.webview.WebViewContainer;

import so.ofo.labofo.BaseActivity;
import so.ofo.labofo.R;

@Route(path = "/main/commercial-web")
public class CommercialWebActivity extends BaseActivity {

  private String webParam;
  // true until the load result has been reported once
  private boolean callbackSent = true;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The container is built in code with no attribute set and serves as the whole content view.
    WebViewContainer webViewContainer = new WebViewContainer(getActivity(), null);
    setContentView(webViewContainer);

    webParam = getIntent().getStringExtra("COMMERCIAL_WEB_PARAM");
    String url = getIntent().getStringExtra("EXTRA_COMMON_WEBVIEW_URL");
    boolean isSupportDeepLink = getIntent().getBooleanExtra("IS_SUPPORT_DEEP_LINK", false);

    if (!TextUtils.isEmpty(url)) {
      // Deep links inside the page are allowed only when the caller passed IS_SUPPORT_DEEP_LINK as
      // true; the default is false.
      webViewContainer.setIsAllowWebViewLoadDeeplink(isSupportDeepLink);
      webViewContainer.loadUrl(url);
      setTitle(getString(R.string.commercial_text));

      webViewContainer.setWebViewCallback(new WebViewCallback() {
        @Override protected void onPageFinished(String url) {
          super.onPageFinished(url);
          notifyResult("success");
        }

        @Override protected void onError(String url) {
          super.onError(url);
          notifyResult("fail");
        }
      });

      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      getSupportActionBar().setHomeAsUpIndicator(R.drawable.actionbar_icon_close);
    }
  }

  private void notifyResult(String status) {
    // Returns early when there is no webParam or a result was already sent. For example,
    // onPageFinished after an earlier onError reports nothing.
    if (webParam == null || !callbackSent) {
      return;
    }
    callbackSent = false;
    // Reporter exceptions are swallowed so a failed report cannot break the page callbacks.
    try {
      CommercialReporter.report(webParam, status);
    } catch (Exception e) {
    }
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    // Sent on every destroy, whether or not a load result was reported.
    CommercialReporter.report(webParam, "back");
  }
}
