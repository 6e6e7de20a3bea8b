/*
 * Shows the user's credit page in a web view with a JavaScript bridge. onCreate installs the
 * bridge, unwraps the user parcelled in the "userinfo" extra and passes it to onUserLoaded, which
 * loads a URL built only from a string resource. When page script calls getUserInfo, the bridge
 * unwraps the same extra again and hands it back through callJsMethod. The up button is routed to
 * the web view's own back handling.
 */
package so.ofo.labofo.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.JavascriptInterface;

import com.zenvevel.pandora.model.UserInfoV4_user;

import org.parceler.Parcels;

import so.ofo.labofo.R;
import so.ofo.labofo.api.Static;
import so.ofo.labofo.views.widget.web.JsInterface;
import so.ofo.labofo.views.widget.web.WebViewContainer;

public class CreditActivity extends CommonWebViewActivity {

  @Override protected boolean shouldLoadOnCreate() {
    return false;
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The bridge is installed before the page loads, so page script can reach getUserInfo.
    webViewContainer.setJsInterface(new CreditJsBridge(webViewContainer));
    onUserLoaded((UserInfoV4_user) Parcels.unwrap(getIntent().getParcelableExtra("userinfo")));
  }

  protected boolean needsJsBridge() {
    return true;
  }

  /**
   * The user argument is not read; the URL comes only from R.string.url_my_credit.
   */
  protected void onUserLoaded(UserInfoV4_user user) {
    webViewContainer.loadUrl(Static.buildStaticUriById(R.string.url_my_credit).toString());
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        // Home returns whatever handleBackPressed reports, so the parent's handling never runs for
        // this item.
        return webViewContainer.handleBackPressed();
      default:
        break;
    }
    return super.onOptionsItemSelected(item);
  }

  private class CreditJsBridge extends JsInterface {
    public CreditJsBridge(WebViewContainer webViewContainer) {
      super(webViewContainer);
    }

    @SuppressWarnings("unused")
    @JavascriptInterface
    public void getUserInfo() {
      // WebView calls JavascriptInterface methods on a background thread, so post moves the unwrap
      // and the JS call onto the view's UI thread.
      CreditActivity.this.webViewContainer.post(new Runnable() {
        @Override public void run() {
          UserInfoV4_user userInfo = Parcels.unwrap(CreditActivity.this.getIntent().getParcelableExtra("userinfo"));
          CreditActivity.this.webViewContainer.callJsMethod("getUserInfo", new Object[] {userInfo});
        }
      });
    }
  };
}
