/*
 * Hosts a WebView under a thin progress bar and exposes native features to page scripts. Every
 * load that isn't a javascript: URL goes through the overridden loadUrl, which records the URL in
 * currentUrl and attaches the JsInterface ("ofoResponse") and JsGlobals ("ofoGlobals") bridges
 * only when the host matches the configured whitelist, removing them otherwise. The WebViewClient
 * routes tel: and app-scheme links, swaps in an error page on failure and tells the state handler
 * when a page finished cleanly, while the WebChromeClient drives the bar. Native code calls into
 * the page through callJsMethod or callJsMethodRaw, and the bridge sets popType and
 * clearHistoryPending, which back handling and onPageFinished read. destroyWebView sets webView to
 * null, so it must be the last call.
 */
package so.ofo.labofo.views;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.zenvevel.login.ui.LoginManager;
import com.zenvevel.pandora.track.StatisticEvent;
import com.zenvevel.pandora.PandoraModule;
import com.zenvevel.pandora.utils.LogUtil;
import com.zenvevel.pandora.utils.WindowUtils;
import com.zenvevel.route.OfoRouter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

import so.ofo.labofo.BaseActivity;
import so.ofo.labofo.OfoApp;
import so.ofo.labofo.R;
import so.ofo.labofo.activities.EntryActivity;
import so.ofo.labofo.adt.PreparePay;
import so.ofo.labofo.config.AppConfigUtils;
import so.ofo.labofo.neogeo.WebviewStateHandler;
import so.ofo.labofo.utils.common.NonFatalException;
import so.ofo.labofo.utils.vendor.AliPayHelper;
import so.ofo.labofo.utils.views.ShareDialog;
import so.ofo.labofo.wxapi.WX;

public class WebViewWithProgressBar extends FrameLayout {
    /**
     * Created once and reused for every load, so keys added through putGlobal stay in its map for
     * all later whitelisted pages.
     */
    private final JsGlobals jsGlobals = new JsGlobals();
    /**
     * Built on the first whitelisted load if still null; an instance passed to setJsInterface
     * before then is registered instead.
     */
    private JsInterface jsInterface;
    private WebView webView;
    /**
     * Holds the last URL that parsed in the overridden loadUrl; JsGlobals.get checks its host on
     * each call.
     */
    private URL currentUrl;
    /**
     * Written by the page through JsInterface.popType and read by handleBackPress.
     */
    protected String popType;
    /**
     * Set by the bridge's clearHistory and consumed by the next onPageFinished, which clears
     * history once more and resets it.
     */
    private boolean clearHistoryPending = false;

    private WebviewStateHandler stateHandler;

    /**
     * Set in onReceivedError and reset in onPageFinished, so the first finish after an error
     * doesn't report a successful load.
     */
    private boolean loadFailed;

    public WebViewWithProgressBar(final Context context, AttributeSet attrs) {
        super(context, attrs);

        // Subclassed so every URL load, including link clicks that shouldOverrideUrlLoading passes
        // back to view.loadUrl, goes through the host check before the page starts.
        webView = new WebView(context) {

            @Override
            public void loadUrl(String url) {
                // The JS bridges are only exposed to pages on the whitelisted host
                if (!url.startsWith("javascript:")) {
                    try {
                        // currentUrl is replaced before the host check, and JsGlobals.get checks
                        // it again later. If the URL is malformed, currentUrl keeps its old value
                        // and the bridges are removed.
                        currentUrl = new URL(url);

                        if (isWhitelistedHost(currentUrl.getHost(), AppConfigUtils.onApiHostName(context.getString(R.string.url_host_whitelist)))) {
                            if (jsInterface == null) {
                                jsInterface = new JsInterface(WebViewWithProgressBar.this);
                            }
                            // The interfaces are registered again on each whitelisted load, so a
                            // jsInterface replaced through setJsInterface takes effect from that
                            // load on.
                            addJavascriptInterface(jsInterface, "ofoResponse");
                            addJavascriptInterface(jsGlobals, "ofoGlobals");
                        } else {
                            removeJavascriptInterface("ofoResponse");
                            removeJavascriptInterface("ofoGlobals");
                        }
                    } catch (MalformedURLException e) {
                        removeJavascriptInterface("ofoResponse");
                        removeJavascriptInterface("ofoGlobals");
                        NonFatalException.report(e);
                    }
                }
                // javascript: URLs skip the check, so script injected by callJsMethod changes
                // neither currentUrl nor the bridges.
                super.loadUrl(url);
            }

        };

        WebSettings webSettings = webView.getSettings();

        webView.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));

        final LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(layoutParams);
        addView(webView);
        // Added after the WebView so the FrameLayout draws it on top, at the top edge; its 4dp
        // height becomes pixels by screen density, e.g. 12px at density 3.0.
        final WebProgressBar progressBar = new WebProgressBar(context, null);
        progressBar.setMax(100);
        final LayoutParams progressBarParams = new LayoutParams(LayoutParams.MATCH_PARENT, (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 4.f, getResources().getDisplayMetrics()));
        progressBar.setLayoutParams(progressBarParams);
        addView(progressBar);

        // The default user agent is kept and an app tag with a build number is appended after a
        // space.
        webSettings.setUserAgentString(webSettings.getUserAgentString() + " " + "" + "OfoApp/" + 12922);
        // Both bridges and callJsMethod need JavaScript.
        webSettings.setJavaScriptEnabled(true);


        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // tel: links open the dialer with the number filled in and then reload the current
                // page.
                if (url.startsWith("tel:")) {
                    final Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    context.startActivity(intent);
                    view.reload();
                } else if (url.startsWith("ofoapp://")) {
                    final Uri uri = Uri.parse(url);
                    final Intent intent = EntryActivity.createIntent(context, uri, null);
                    if (intent != null) {
                        context.startActivity(intent);
                    }
                    WindowUtils.findActivity(context).finish();
                } else {
                    // Any other URL goes through the overridden loadUrl so the host check runs;
                    // returning true keeps the WebView from loading it a second time itself.
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // onPageFinished also fires for a failed load, so loadFailed keeps onPageLoaded
                // from being called for it.
                if (stateHandler != null && !loadFailed) {
                    stateHandler.onPageLoaded();
                }

                // History was already cleared when the bridge asked; clearing again after the page
                // finishes removes entries added while that load was in progress.
                if (clearHistoryPending) {
                    view.clearHistory();
                    clearHistoryPending = false;
                }
                loadFailed = false;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                loadFailed = true;

                try {
                    // The asset is read line by line, and because readLine strips line ends, the
                    // lines are joined without newlines. The placeholder gets the HTML-escaped
                    // description, so "a<b" is inserted as "a&lt;b".
                    InputStream errorHtml = getResources().getAssets().open("webview_error.html");
                    StringBuilder stringBuilder = new StringBuilder();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(errorHtml, "UTF-8"));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        stringBuilder.append(line.replace("{{PLACEHOLDER_FOR_ERROR_DESCRIPTION}}", TextUtils.htmlEncode(description)));
                    }
                    reader.close();
                    // Loading stops before the error HTML replaces the failing page. The base URL
                    // lets that HTML refer to other assets by relative paths. loadDataWithBaseURL
                    // doesn't pass through the overridden loadUrl, so currentUrl and the bridges
                    // stay as set for the failed URL.
                    view.stopLoading();
                    view.loadDataWithBaseURL("file:///android_asset/", stringBuilder.toString(), "text/html", "utf-8", null);
                } catch (IOException e) {
                    // If the asset can't be read, the failed page stays and only a report is made.
                    NonFatalException.report(e);
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load, with no way to go on.
                handler.cancel();
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

                // Progress runs from 0 to 100, matching setMax(100).
                progressBar.setProgress(newProgress);

                // The bar is shown while a page loads and hidden once it completes.
                if (newProgress >= 100) {
                    progressBar.setVisibility(GONE);
                } else {
                    progressBar.setVisibility(VISIBLE);
                }
            }
        });

        // Pausing and resuming with the screen needs a BaseActivity; with any other host nothing
        // is hooked and a non-fatal report is sent instead.
        final Activity activity = WindowUtils.findActivity(context);
        if (activity instanceof BaseActivity) {
            // the page pauses and resumes with its screen
            ((BaseActivity) activity).getActivitableComponentImpl().addOnResume(new Runnable() {
                @Override
                public void run() {
                    resumeWebView();
                }
            });
            ((BaseActivity) activity).getActivitableComponentImpl().addOnPause(new Runnable() {
                @Override
                public void run() {
                    pauseWebView();
                }
            });
        } else {
            NonFatalException.report(new IllegalArgumentException("WebView not adding to a BaseActivity."));
        }

        webView.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-up of BACK is consumed, so handleBackPress runs once per press; the
                // key-down returns false.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    handleBackPress();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * popType "1" finishes the activity. "2" opens the home screen on top of it. Anything else,
     * including null or empty (treated as "0"), goes back in history, or finishes when there is
     * none. Always returns true.
     */
    public WebView getWebView() {
        return webView;
    }

    /**
     * An empty popType is stored back as "0". For example, with popType null and no history, the
     * value becomes "0" and the activity finishes. "2" navigates home without going back or
     * finishing.
     */
    public boolean handleBackPress() {
        final Activity activity = WindowUtils.findActivity(getContext());
        if (TextUtils.isEmpty(popType)) {
            popType = "0";
        }
        switch (popType) {
            case "1":
                activity.finish();
                break;

            case "2": {
                OfoRouter.getInstance().route("home").navigate();
                break;
            }

            case "0":
            default: {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    activity.finish();
                }
                break;
            }
        }
        return true;
    }

    /**
     * Logs the URL, then goes through the overridden loadUrl so the host check applies.
     */
    public void loadUrl(String url) {
        LogUtil.info("request url is : %s", url);
        webView.loadUrl(url);
    }

    /**
     * Builds a call on window.ofoRequest with each argument as Jackson JSON, e.g. ("f", 1, "a")
     * gives window.ofoRequest.f(1, "a") and ("paySucc") gives window.ofoRequest.paySucc(). Does
     * nothing after destroyWebView, and sends nothing if any argument fails to serialize.
     */
    public void callJsMethod(String methodName, Object... args) {
        try {
            if (webView != null) {
                final StringBuilder sb = new StringBuilder();
                sb.append("window.ofoRequest." + methodName + "(");
                boolean first = true;
                final ObjectMapper mapper = new ObjectMapper();
                for (Object o : args) {
                    if (first) {
                        first = false;
                    } else {
                        sb.append(", ");
                    }
                    sb.append(mapper.writeValueAsString(o));
                }
                sb.append(")");

                LogUtil.debug("js method is %s", sb.toString());
                // From KitKat evaluateJavascript runs it with no result callback; older versions
                // use a javascript: URL wrapped in a function, which the overridden loadUrl lets
                // through unchecked.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    webView.evaluateJavascript(sb.toString(), null);
                } else {
                    webView.loadUrl("javascript:" + "(function () { " + sb.toString() + "; })()");
                }
            }
        } catch (JsonProcessingException e) {
            NonFatalException.report(e);
        }
    }

    /**
     * jsonParam is placed between the parentheses as given, with no serialization, e.g. ("m",
     * "{\"a\":1}") gives window.ofoRequest.m({"a":1}).
     */
    public void callJsMethodRaw(String methodName, String jsonParam) {
        final StringBuilder sb = new StringBuilder();
        sb.append("window.ofoRequest." + methodName + "(");
        sb.append( jsonParam);
        sb.append(")");

        LogUtil.debug("js method is %s", sb.toString());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript(sb.toString(), null);
        } else {
            webView.loadUrl("javascript:" + "(function () { " + sb.toString() + "; })()");
        }
    }


    /**
     * Takes effect when the next whitelisted load registers the bridge.
     */
    public void setJsInterface(JsInterface jsInterface) {
        this.jsInterface = jsInterface;
    }


    /**
     * The value is serialized to JSON each time the page calls JsGlobals.get; get overwrites the
     * keys "ofoToken" and "ofoAbTest".
     */
    public void putGlobal(String key, Object value) {
        this.jsGlobals.values.put(key, value);
    }

    /**
     * The result tells the caller whether a history step was taken.
     */
    public boolean goBack() {
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    public void resumeWebView() {
        webView.onResume();
    }

    public void pauseWebView() {
        webView.onPause();
    }

    /**
     * Bridges are removed before destroy; afterwards getWebView returns null and callJsMethod does
     * nothing.
     */
    public void destroyWebView() {
        webView.removeAllViews();
        webView.removeJavascriptInterface("ofoResponse");
        webView.removeJavascriptInterface("ofoGlobals");
        webView.destroy();
        webView = null;
    }

    public void setWebviewStateHandler(WebviewStateHandler stateHandler) {
        this.stateHandler = stateHandler;
    }

    /**
     * A null host never matches. A whitelist starting with a dot matches by suffix, so
     * ".example.com" accepts "a.example.com" but not "example.com". Otherwise "example.com"
     * accepts itself and any subdomain such as "a.example.com", but not "badexample.com".
     */
    private static boolean isWhitelistedHost(String host, String whitelist) {
        if (host == null) {
            return false;
        }
        if (whitelist.isEmpty() || whitelist.startsWith(".")) {
            return host.endsWith(whitelist);
        }
        return host.equals(whitelist) || host.endsWith("." + whitelist);
    }

    public static class JsInterface {

        protected final WebViewWithProgressBar owner;

        protected final Activity activity;

        public JsInterface(WebViewWithProgressBar webViewWithProgressBar) {
            this.owner = webViewWithProgressBar;
            this.activity = WindowUtils.findActivity(webViewWithProgressBar.getContext());
        }

        /**
         * Shared by both pay methods; on success it calls paySucc in the page.
         */
        private final Runnable payCallback = new Runnable() {
            @Override
            public void run() {
                owner.callJsMethod("paySucc");
            }
        };

        @JavascriptInterface
        public void wxpay(String params, float amount) {
            try {
                // params is JSON read into PreparePay; if it can't be parsed, the error is
                // reported and no payment starts.
                final PreparePay preparePay = new ObjectMapper().readValue(params, PreparePay.class);
                WX.getInstance().pay(preparePay, payCallback);
            } catch (IOException e) {
                NonFatalException.report(e);
            }
        }

        @JavascriptInterface
        public void alipay(String params, float amount) {
            // params goes to AliPayHelper unparsed.
            AliPayHelper.pay(WindowUtils.findActivity(activity), params, payCallback);
        }

        @JavascriptInterface
        public void copyToClipboard(String text) {
            // Runs directly on the bridge thread, not posted to the UI thread.
            final ClipboardManager clipboardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboardManager.setPrimaryClip(ClipData.newPlainText("ofo", text));
            WindowUtils.showToast(R.string.copy_to_clipboard);
        }

        @JavascriptInterface
        public void share(final String title, final String content, final String imgUrl, final String link) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final ShareDialog shareDialog = new ShareDialog(activity, link, title, content, imgUrl);
                    shareDialog.show(null);
                }
            });
        }

        @JavascriptInterface
        public void setTitle(final String title) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.setTitle(title);
                }
            });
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

        @JavascriptInterface
        public void shareImg(final int platform, final String title, final String content, final String pic_share_url, final String url) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Shows a fixed toast and ignores every argument.
                    WindowUtils.showToast("当前版本暂不支持此功能。");
                }
            });
        }

        @JavascriptInterface
        public void shareWeb(final int platform, final String title, final String content, final String pic_share_url, final String url) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dispatchShare(platform, title, content, pic_share_url, url);
                }
            });
        }

        private void dispatchShare(final int platform, final String title, final String content, final String pic_share_url, final String url) {
            // 0 and 1 call shareToWeChat with true and false, 2 and 3 call shareToQq with true and
            // false; any other value does nothing.
            switch (platform) {
                case 0:
                    new ShareDialog(activity, url, title, content, pic_share_url).shareToWeChat(true);
                    break;
                case 1:
                    new ShareDialog(activity, url, title, content, pic_share_url).shareToWeChat(false);
                    break;
                case 2:
                    new ShareDialog(activity, url, title, content, pic_share_url).shareToQq(true);
                    break;
                case 3:
                    new ShareDialog(activity, url, title, content, pic_share_url).shareToQq(false);
                    break;
            }
        }

        @JavascriptInterface
        public void openExternal(String url) {
            // The page-supplied URL is opened with a plain VIEW intent, with no host check.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            activity.startActivity(intent);
        }

        @JavascriptInterface
        public void trackEvent(String category, String event, String desc) {
            StatisticEvent.trackEvent(category, event, desc);
        }

        @JavascriptInterface
        public void popType(String popType) {
            // Takes effect on the next back press.
            owner.popType = popType;
        }

        @JavascriptInterface
        public void clearHistory() {
            // Posted because WebView methods must run on its own thread. History is cleared now,
            // and the flag has onPageFinished clear it once more.
            owner.webView.post(new Runnable() {
                @Override
                public void run() {
                    owner.webView.clearHistory();
                    owner.clearHistoryPending = true;
                }
            });
        }
    }

    /**
     * Not static, so get can read currentUrl of the owning view.
     */
    public class JsGlobals {

        private final HashMap<String, Object> values = new HashMap<>();

        @JavascriptInterface
        public String get() {
            try {
                // The host is checked again at call time, using currentUrl as it is then.
                if (!isWhitelistedHost(currentUrl.getHost(), AppConfigUtils.onApiHostName(OfoApp.getInstance().getString(R.string.url_host_whitelist)))) {
                    return "DOMAIN_NOT_IN_WHITELIST";
                } else {
                    // Token and A/B value are refreshed into the shared map, so the JSON holds
                    // them plus every key from putGlobal, e.g. {"ofoToken":…,"ofoAbTest":…,"k":v}.
                    values.put("ofoToken", LoginManager.getInstance().getToken());
                    values.put("ofoAbTest", PandoraModule.getOfoConfigModule().getAbTest());
                    return new ObjectMapper().writeValueAsString(values);
                }
            } catch (JsonProcessingException e) {
                NonFatalException.report(e);
            }
            // Reached only when serialization fails; both fixed strings come back in place of
            // JSON, so the page must check for them.
            return "SERIALIZATION_ERROR";
        }
    }
}
