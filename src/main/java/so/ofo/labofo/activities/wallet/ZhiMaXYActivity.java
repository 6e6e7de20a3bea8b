/*
 * Web page for an authorization flow. After injection, it settles the source value, passes the
 * cached location to the page as a global, installs a JavaScript bridge and loads zmxy_author_url.
 * Each finished page load tracks a view event whose label depends on source. Page script calls
 * invokeAlipayZmxy, which runs AliPayHelper.authorize on the UI thread. The resulting Uri is sent
 * back into the page through the zmxyRedirect function.
 */
package so.ofo.labofo.activities.wallet;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.zenvevel.map.model.CommonPosition;
import com.zenvevel.pandora.track.StatisticEvent;
import com.zenvevel.pandora.location.LocationCache;
import com.zenvevel.route.OfoRouter;

import java.util.HashMap;

import so.ofo.labofo.R;
import so.ofo.labofo.activities.CommonWebViewActivity;
import so.ofo.labofo.api.Static;
import com.zenvevel.pandora.common.Callback;
import so.ofo.labofo.utils.vendor.AliPayHelper;
import so.ofo.labofo.views.widget.web.JsInterface;
import so.ofo.labofo.views.widget.web.WebViewCallback;
import so.ofo.labofo.views.widget.web.WebViewContainer;

@Route(path = "/main/zmauth")
public class ZhiMaXYActivity extends CommonWebViewActivity {

    @Autowired(name = "contentid")
    String source;

    @Override
    protected boolean shouldLoadOnCreate() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection sets source from the "contentid" extra, or to null when that extra is absent.
        // The check below then falls back to the "source" extra.
        OfoRouter.getInstance().inject(this);
        if (source == null) {
            source = getIntent().getStringExtra("source");
        }
        webViewContainer.setWebViewCallback(new WebViewCallback() {
            @Override
            public void onUrlLoading(String url) {
            }

            @Override
            public void onReceivedError(String failingUrl) {
            }

            @Override
            public void onPageFinished(String url) {
                // Only the values wallet and blue_bar are tracked. For blue_bar the label is the
                // blue_bar_id extra, or "" when it is missing. The event fires on every finished
                // page load, not just the first.
                if (!TextUtils.isEmpty(source)) {
                    if (source.equals("wallet")) {
                        StatisticEvent.trackView(R.string._event_sesame_credit_authorization_view, "wallet");
                    } else if (source.equals("blue_bar")) {
                        String blue_bar_id = getIntent().getStringExtra("blue_bar_id");
                        StatisticEvent.trackView(R.string._event_sesame_credit_authorization_view, blue_bar_id == null ? "" : blue_bar_id);
                    }
                }
            }
        });
        final CommonPosition point = LocationCache.getInstance().getPosition();
        // With no cached position, the page gets no geolocation global at all.
        if (null != point) {
            HashMap map = new HashMap<>();
            map.put("lat", point.getLatitude());
            map.put("lng", point.getLongitude());
            webViewContainer.addJsGlobal("geolocation", map);
        }
        // The bridge and globals are set before loadUrl, so they are in place when the page loads.
        webViewContainer.setJsInterface(new AlipayJsBridge(webViewContainer));
        webViewContainer.loadUrl(Static.buildStaticUriById(R.string.zmxy_author_url).toString());
    }

    private class AlipayJsBridge extends JsInterface {
        private final Callback<Uri> uriCallback = new Callback<Uri>() {

            @Override
            public void onResult(final Uri value) {
                // Calls the page's zmxyRedirect function with the URI as its single string
                // argument.
                container.callJsMethod("zmxyRedirect", new Object[]{value.toString()});
            }
        };

        public AlipayJsBridge(WebViewContainer webViewContainer) {
            super(webViewContainer);
        }

        /**
         * JavaScript interface calls arrive off the main thread, so the authorize call is posted
         * to the UI thread.
         */
        @JavascriptInterface
        public void invokeAlipayZmxy(final String params) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AliPayHelper.authorize(activity, params, uriCallback);
                }
            });
        }
    }
}
