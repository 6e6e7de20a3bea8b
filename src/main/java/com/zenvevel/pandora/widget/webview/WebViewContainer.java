/*
 * Hosts a JavaScript-bridge WebView and a thin progress bar in a FrameLayout, and sends URLs from
 * loadUrl and link clicks through handleUrl. handleUrl either handles the URL natively (media
 * player, dialer, in-app deep link, APK download prompt, other schemes) or lets the WebView load
 * it. Before a web page loads, navigateTo checks its host against two whitelist domains. It then
 * binds either the full native handler or a restricted one, both under the JavaScript name
 * "ofoResponse". A custom WebViewClient keeps currentUrl, finishedUrl and hasLoadError in step
 * with page events, shows an inflated error view on failure and forwards events to the optional
 * callback. Back presses go to the activity first, then to handling chosen by popType.
 */
package com.zenvevel.pandora.widget.webview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.zenvevel.mobile.jsbridge.BridgeHandler;
import com.zenvevel.mobile.jsbridge.BridgeWebView;
import com.zenvevel.mobile.jsbridge.CallBackFunction;
import com.zenvevel.mobile.jsbridge.Message;
import com.zenvevel.pandora.PandoraModule;
import com.zenvevel.pandora.R;
import com.zenvevel.pandora.activities.base.OnKeyBackListener;
import com.zenvevel.pandora.common.BackClickListener;
import com.zenvevel.pandora.common.ErrorViewListener;
import com.zenvevel.pandora.track.StatisticEvent;
import com.zenvevel.pandora.utils.DeepLinkUtils;
import com.zenvevel.pandora.utils.LogUtil;
import com.zenvevel.pandora.utils.NonFatalException;
import com.zenvevel.pandora.utils.RxSchedulers;
import com.zenvevel.pandora.utils.ToastManager;
import com.zenvevel.pandora.utils.UrlUtil;
import com.zenvevel.pandora.utils.WindowUtils;
import com.zenvevel.pandora.utils.android.NetworkUtils;
import com.zenvevel.route.OfoRouter;
import com.zenvevel.route.PageContainer;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Callers work with this container through WebViewProxy, and getView returns the container itself.
 */
public class WebViewContainer extends FrameLayout implements WebViewProxy {

    /**
     * Back-press modes read by handleBackPressed: "0" (also used when popType is empty) walks web
     * history and then finishes, "1" finishes the activity at once, and "2" routes to "home".
     */
    private static final String popTypeFinish = "0";
    private static final String popTypeNone = "1";
    private static final String popTypeHome = "2";
    /**
     * Set by setPopType, and forced to "1" on every main-frame load error, so a back press on a
     * failed page finishes the activity instead of going back through history.
     */
    private String popType;

    private Context context;
    protected BridgeWebView webView;
    private WebViewCallback webViewCallback;
    private BackClickListener backClickListener;
    private JsNativeHandler nativeHandler;
    private JsGlobalNativeHandler globalHandler;
    private View errorView;
    private LayoutInflater inflater;
    /**
     * Set by clearHistory, so the history is cleared a second time once the next page finishes;
     * onPageFinished then resets it.
     */
    private boolean clearHistoryOnFinish = false;
    /**
     * jsInterfaceAdded and noneAuthAdded record which object is bound to "ofoResponse";
     * removeJsInterfaces resets both.
     */
    private boolean jsInterfaceAdded;
    private boolean noneAuthAdded;
    /**
     * When false, APK links and non-web schemes are swallowed: handleUrl still returns true but
     * starts nothing.
     */
    private boolean allowDeeplink = true;
    /**
     * Set by either onReceivedError; while true, callback notifications are suppressed until
     * onPageFinished resets it.
     */
    private boolean hasLoadError; // 是否发生加载错误
    protected OfoProgressBar progressBar;
    /**
     * Last URL handed to or started in the WebView. While it is empty, a URL passed to another app
     * finishes the activity, so no blank page is left behind.
     */
    private String currentUrl;
    /**
     * Last URL reported by onPageFinished, returned by getLoadedUrl.
     */
    private String finishedUrl;
    private ErrorViewListener errorViewListener;

    public WebViewContainer(Context context) {
        super(context);
        initView(context);
    }

    public WebViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public WebViewContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * The WebView loads the URL and currentUrl changes only when handleUrl did not consume it.
     */
    @Override
    public void loadUrl(String url) {
        LogUtil.debug("request url is : %s", url);
        if (!handleUrl(url)) {
            webView.loadUrl(url);
            currentUrl = url;
        }
    }

    /**
     * Returns true whenever an activity is found, false otherwise. Example: popType unset, history
     * [A, B] at index 1: the back listener is notified, navigateTo(A) rebinds the interface for
     * A's host, currentUrl becomes A, then goBack runs. With no history, the activity finishes.
     */
    @Override
    public boolean handleBackPressed() {
        Activity activity = WindowUtils.findActivity(getContext());
        if (activity != null) {
            if (TextUtils.isEmpty(popType)) {
                popType = popTypeFinish;
            }
            switch (popType) {
                case popTypeHome:
                    OfoRouter.getInstance().route("home").navigate();
                    break;
                case popTypeNone:
                    activity.finish();
                    break;
                case popTypeFinish:
                default:
                    if (backClickListener != null && webView.canGoBack()) {
                        backClickListener.onBackClick();
                    }
                    if (webView.canGoBack()) {
                        WebBackForwardList list = webView.copyBackForwardList();
                        if (list != null) {
                            if (list.getCurrentIndex() > 0) {
                                WebHistoryItem item = list.getItemAtIndex(list.getCurrentIndex() - 1);
                                if (item != null) {
                                    // Going back through history does not pass through
                                    // overrideUrlLoading, so the interface for the previous
                                    // entry's host is chosen here, before goBack.
                                    navigateTo(item.getUrl());
                                }
                                currentUrl = item.getUrl();
                            }
                        }
                        webView.goBack();
                    } else {
                        activity.finish();
                    }
                    break;
            }
            return true;
        }
        return false;
    }

    @Override
    public void resume() {
        webView.onResume();
    }

    @Override
    public void pause() {
        webView.onPause();
    }

    /**
     * Tears down in order: detach both interfaces and both clients, disable JavaScript, drop the
     * callback, remove the view, then destroy and null the WebView. After this, getUrl returns ""
     * and callJs, callJsRaw and refreshLayout do nothing. Any throwable is logged, not rethrown.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void destroy() {
        try {
            webView.removeAllViews();
            webView.removeJavascriptInterface("ofoResponse");
            webView.removeJavascriptInterface("ofoGlobals");
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            if (webView.getSettings() != null) {
                webView.getSettings().setJavaScriptEnabled(false);
            }
            setWebViewCallback(null);
            removeView(webView);
            nativeHandler = null;
            globalHandler = null;
            webView.destroy();
            webView = null;
        } catch (Throwable throwable) {
            LogUtil.error(throwable, "webview destroy error!");
        }
    }

    /**
     * The WebView is added before the progress bar, so the bar is drawn over the page's top edge.
     * configureSettings creates the default native handler, and the global handler is bound under
     * "ofoGlobals" for every page whatever its host.
     */
    private void initView(Context context) {
        this.context = context;

        webView = new BridgeWebView(context);
        webView.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(params);
        addView(webView);

        progressBar = new OfoProgressBar(context, null);
        progressBar.setMax(100);
        // 2 dp converted to pixels, e.g. 6 px on a density-3 screen.
        FrameLayout.LayoutParams progressBarParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics()));
        progressBar.setLayoutParams(progressBarParams);
        addView(progressBar);

        configureSettings();
        initWebViewClient();
        globalHandler = new JsGlobalNativeHandler(this);
        webView.addJavascriptInterface(globalHandler, "ofoGlobals");
    }

    @SuppressWarnings("deprecation")
    private void configureSettings() {
        webView.getSettings().setGeolocationDatabasePath(getContext().getFilesDir().getPath());
        webView.setFocusableInTouchMode(true);
        webView.setFocusable(true);
        webView.getSettings().setUseWideViewPort(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        }

        webView.getSettings().setLoadWithOverviewMode(true);

        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setBlockNetworkImage(false);

        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setAllowContentAccess(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        if (PandoraModule.getOfoConfigModule().isDebug()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webView.getSettings().setAllowFileAccessFromFileURLs(true);
        }
        // Removes the "searchBoxJavaBridge_" interface that some platform versions register by
        // themselves.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // Appends an app token with the configured version name to the default user agent, so
        // pages can detect they run inside the app.
        String oldUA = webView.getSettings().getUserAgentString();
        webView.getSettings().setUserAgentString(oldUA + " OfoApp/" + PandoraModule.getOfoConfigModule().getVersionName());

        webView.getSettings().setJavaScriptEnabled(true);
        // Creates the default handler only if none is set, so attachJsInterface always has an
        // object to bind.
        initNativeHandler();
    }

    private void initNativeHandler() {
        if (nativeHandler == null) {
            nativeHandler = new JsNativeHandler(this);
        }
    }

    /**
     * Returns true when the URL was consumed here (or deliberately ignored), false when the
     * WebView should load it. A null or empty URL returns true, so nothing loads. "javascript:"
     * URLs pass through without touching the interfaces.
     */
    protected boolean handleUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            if (url.startsWith("javascript:")) {
                return false;
            } else if (url.endsWith(".mp3") || url.endsWith(".mp4")) {
                try {
                    Intent intent = new Intent("android.intent.action.VIEW");
                    Uri uri = Uri.parse(url);
                    intent.setDataAndType(uri, url.endsWith(".mp3") ? "audio/mpeg" : "video/mp4");
                    // Starting an activity from a non-Activity context needs
                    // FLAG_ACTIVITY_NEW_TASK.
                    if (!(getContext() instanceof Activity)) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    getContext().startActivity(intent);
                } catch (Exception e) {
                    LogUtil.error(e, "media intent start error!");
                }
            } else if (url.startsWith("tel:")) {
                try {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    getContext().startActivity(intent);
                } catch (Exception e) {
                    ToastManager.show(R.string.tips_can_not_dial_phone);
                }
            } else {
                final Activity activity = WindowUtils.findActivity(getContext());
                // In-app deep links are resolved to a page and opened. If this was the first URL
                // (currentUrl still empty), the hosting activity is also finished.
                if (url.startsWith("ofoapp://")) {
                    Uri uri = Uri.parse(url);
                    PageContainer container = DeepLinkUtils.resolvePageContainer(getContext(), uri, null);
                    if (container != null) {
                        container.navigate();
                    }
                    if (TextUtils.isEmpty(currentUrl) && activity != null) {
                        activity.finish();
                    }
                } else if (UrlUtil.isApkUrl(url)) {
                    if (allowDeeplink) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setTitle(R.string.download_title);
                        builder.setMessage(R.string.download_text);
                        builder.setNegativeButton(R.string.download_no,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        builder.create().dismiss();
                                        if (activity != null) {
                                            activity.finish();
                                        }
                                    }
                                });
                        builder.setPositiveButton(R.string.download_yes,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        startViewIntent(url, activity);
                                    }
                                });
                        builder.show();
                    }
                } else if (UrlUtil.isNotWebUrl(url)) {
                    if (allowDeeplink) {
                        startViewIntent(url, activity);
                    }
                } else {
                    // Only ordinary web URLs reach this point: the interfaces are bound for the
                    // target host before the caller loads it.
                    navigateTo(url);
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Opens the URL in another app. It finishes the activity if nothing has loaded yet. A failure
     * to start, e.g. no app for the scheme, is silently ignored.
     */
    private void startViewIntent(String url, Activity activity) {
        try {
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
            if (TextUtils.isEmpty(currentUrl) && activity != null) {
                activity.finish();
            }
        } catch (Exception e) {

        }
    }

    /**
     * An untrusted host loses the full handler and gets the restricted JsNoneAuthHandler under the
     * same name. A trusted host gets nativeHandler, rebound only if it is not already bound.
     */
    private void navigateTo(String url) {
        if (isUntrustedUrl(url)) {
            removeJsInterfaces();
            addNoneAuthInterface();
        } else {
            attachJsInterface(false);
        }
    }

    /**
     * Returns true (untrusted) for empty, "javascript:" or malformed URLs. Otherwise it returns
     * false only when the host matches the first whitelist domain or the second one, which is
     * passed through AppConfigUtils.onApiHostName first.
     */
    public static boolean isUntrustedUrl(String url) {
        if (!TextUtils.isEmpty(url) && !url.startsWith("javascript:")) {
            URL realUrl = null;
            try {
                realUrl = new URL(url);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            if (realUrl != null) {
                String white_list_so = PandoraModule.getContext().getString(R.string.url_so_host_whitelist);
                String white_list_com = so.ofo.labofo.config.AppConfigUtils.onApiHostName(
                        PandoraModule.getContext().getString(R.string.url_com_host_whitelist));
                String host = realUrl.getHost();
                return !(isHostInDomain(host, white_list_so)
                        || isHostInDomain(host, white_list_com));
            }
        }
        return true;
    }

    /**
     * A leading dot on the domain is ignored. With domain ".example.com", "example.com" and
     * "a.example.com" match, but "badexample.com" does not, because a suffix match needs the dot
     * before the domain.
     */
    private static boolean isHostInDomain(String host, String domain) {
        if (TextUtils.isEmpty(host) || TextUtils.isEmpty(domain)) {
            return false;
        }
        String bare = domain.startsWith(".") ? domain.substring(1) : domain;
        return host.equals(bare) || host.endsWith("." + bare);
    }

    /**
     * Clears the history now and again after the next page finishes.
     */
    @Override
    public void clearHistory() {
        webView.clearHistory();
        clearHistoryOnFinish = true;
    }

    /**
     * Serialises each argument to JSON and joins them with ", ". Example: callJs("f", "x", 1)
     * builds window.ofoRequest.f("x", 1). A serialisation failure is reported as non-fatal and
     * nothing runs.
     */
    @Override
    public void callJs(String method, Object... args) {
        try {
            if (webView != null) {
                StringBuilder builder = new StringBuilder();
                builder.append("window.ofoRequest.").append(method).append("(");
                boolean first = true;

                ObjectMapper mapper = new ObjectMapper();

                for (Object obj : args) {
                    if (first) {
                        first = false;
                    } else {
                        builder.append(", ");
                    }
                    builder.append(mapper.writeValueAsString(obj));
                }
                builder.append(")");
                LogUtil.info("js method is %s", builder.toString());
                webView.executeJs(builder.toString(), args);
            }
        } catch (JsonProcessingException e) {
            NonFatalException.report(e);
        }
    }

    /**
     * The JSON text is inserted as-is, so it must already be a valid JavaScript expression.
     */
    @Override
    public void callJsRaw(String method, String json) {
        if (webView != null) {
            StringBuilder builder = new StringBuilder();
            builder.append("window.ofoRequest.").append(method).append("(");
            builder.append(json);
            builder.append(")");
            LogUtil.info("js method is %s", builder.toString());
            webView.executeJsRaw(builder.toString(), json);
        }
    }

    /**
     * Runs the given code unchanged, without the window.ofoRequest wrapper.
     */
    @Override
    public void callJsMethod(String method) {
        webView.executeJs(method, new Object[0]);
    }

    @Override
    public void setPopType(String popType) {
        this.popType = popType;
    }

    @Override
    public void registerHandler(String action, BridgeHandler handler) {
        webView.registerHandler(action, handler);
    }

    @Override
    public void goBack() {
        webView.goBack();
    }

    @Override
    public boolean canGoBack() {
        return webView.canGoBack();
    }

    @Override
    public void goForward() {
        webView.goForward();
    }

    @Override
    public void reload() {
        webView.reload();
    }

    @Override
    public void callHandler(String functionName, String data, CallBackFunction callback) {
        webView.callHandler(functionName, data, callback);
    }

    @Override
    public void setWebViewCallback(WebViewCallback webViewCallback) {
        this.webViewCallback = webViewCallback;
    }

    /**
     * Rebinds immediately, replacing whatever object is bound to "ofoResponse".
     */
    @Override
    public void setJsInterface(JsNativeHandler nativeHandler) {
        this.nativeHandler = nativeHandler;
        attachJsInterface(true);
    }

    /**
     * Stored in the global handler's extras, which pages reach through "ofoGlobals".
     */
    @Override
    public void addGlobal(String name, Object value) {
        globalHandler.extras.put(name, value);
    }

    @Override
    public OfoProgressBar getProgressBar() {
        return progressBar;
    }

    /**
     * Returns "" after destroy; before the first load, currentUrl may still be null.
     */
    @Override
    public String getUrl() {
        return null == webView ? "" : currentUrl;
    }

    @Override
    public String getLoadedUrl() {
        return finishedUrl;
    }

    /**
     * Bound at most once until removeJsInterfaces clears the flag.
     */
    @SuppressWarnings("deprecation")
    private void addNoneAuthInterface() {
        if (!noneAuthAdded) {
            noneAuthAdded = true;
            webView.addJavascriptInterface(new JsNoneAuthHandler(this), "ofoResponse");
        }
    }

    /**
     * With must=true it always rebinds; otherwise it rebinds only when the full handler is not
     * bound.
     */
    private void attachJsInterface(boolean must) {
        if (!jsInterfaceAdded || must) {
            removeJsInterfaces();
            webView.addJavascriptInterface(nativeHandler, "ofoResponse");
            jsInterfaceAdded = true;
        }
    }

    /**
     * Both flags are cleared because both handlers share the single "ofoResponse" name.
     */
    private void removeJsInterfaces() {
        jsInterfaceAdded = false;
        noneAuthAdded = false;
        webView.removeJavascriptInterface("ofoResponse");
    }

    @Override
    public void setIsAllowWebViewLoadDeeplink(boolean allowDeeplink) {
        this.allowDeeplink = allowDeeplink;
    }

    @Override
    public ViewGroup getView() {
        return this;
    }

    @Override
    public void removeProgressBar() {
        removeView(progressBar);
    }

    @Override
    public void setErrorViewListener(ErrorViewListener listener) {
        errorViewListener = listener;
    }

    /**
     * Posts a tracking event with network details, or "No-Network" when offline. The error view is
     * inflated and added once, last in the container, so it covers the page and the progress bar.
     * Its reload button reloads the WebView, and later calls only make it visible again.
     */
    private void showErrorPage(WebView view) {

        RxSchedulers.post(new Runnable() {
            @Override
            public void run() {
                if (NetworkUtils.isNetworkAvailable(getContext())) {
                    StatisticEvent.trackView(R.string._view_webview_load_error_have_network, NBSGsonInstrumentation.toJson(new Gson(), NetworkUtils.getNetworkInfo(getContext())));
                } else
                    StatisticEvent.trackView(R.string._view_webview_load_error_have_no_network, "No-Network");
            }
        });
        if (errorView == null) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            errorView = inflater.inflate(R.layout.webview_404, null);
            addView(errorView);

            errorView.findViewById(R.id.webview_reload_btn).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    if (webView != null)
                        webView.reload();
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
        }
        errorView.setVisibility(VISIBLE);
    }

    @SuppressWarnings("deprecation")
    private void initWebViewClient() {
        // Overrides in the cache-aware client keep the container's URL and error state in step and
        // forward events to webViewCallback.
        webView.setWebViewClient(new CacheWebViewClient(webView) {
            @Override
            public boolean overrideUrlLoading(WebView view, String url) {
                // The callback hears about the navigation here and again in onPageStarted, so it
                // can get onPageStarted twice for one URL.
                if (null != webViewCallback && !hasLoadError) {
                    webViewCallback.onPageStarted(url);
                }
                // The back listener is given every URL the page navigates to.
                if (backClickListener != null) {
                    backClickListener.onBackClickWithText(url);
                }
                // URLs consumed natively return true so the WebView does not load them; otherwise
                // currentUrl is updated and the WebView continues.
                if (handleUrl(url)) {
                    return true;
                } else {
                    currentUrl = url;
                    return false;
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                currentUrl = url;
                if (null != webViewCallback && !hasLoadError) {
                    webViewCallback.onPageStarted(url);
                }
            }

            @SuppressWarnings("deprecation")
            @Override
            @TargetApi(21)
            public boolean overrideUrlLoading(WebView view, WebResourceRequest request) {
                if (null != webViewCallback && !hasLoadError) {
                    webViewCallback.onPageStarted(request.getUrl().toString());
                }
                if (backClickListener != null) {
                    backClickListener.onBackClickWithText(request.getUrl().toString());
                }
                return handleUrl(request.getUrl().toString());
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Bridge messages queued before the page was ready are sent once and then cleared.
                if (webView.getStartupMessage() != null) {
                    for (Message m : webView.getStartupMessage()) {
                        webView.dispatchMessage(m);
                    }
                    webView.setStartupMessage(null);
                }

                finishedUrl = url;

                // Runs before the visibility decision below, so onRetry fires whenever a page
                // finishes while the error view is showing.
                if (errorViewListener != null && errorView != null && errorView.getVisibility() == VISIBLE) {
                    errorViewListener.onRetry();
                }

                // The error view is hidden only when the network is available and no error was
                // recorded. A page that finishes while offline shows it even without an error
                // callback.
                if (NetworkUtils.isNetworkAvailable(context) && !hasLoadError) {
                    if (null != errorView) {
                        errorView.setVisibility(GONE);
                    }
                } else {
                    showErrorPage(webView);
                }
                if (null != webViewCallback && !hasLoadError) {
                    webViewCallback.onPageFinished(url);
                }
                if (null != webViewCallback && !hasLoadError) {
                    webViewCallback.onTitleReceived(url);
                }
                // The deferred clearHistory runs here, once the new page has finished.
                if (clearHistoryOnFinish) {
                    view.clearHistory();
                    clearHistoryOnFinish = false;
                }
                // Reset last so the callbacks above stay suppressed for the failed load and the
                // next load starts clean.
                hasLoadError = false;
            }

            @TargetApi(23)
            @SuppressWarnings("deprecation")
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Only main-frame errors show the error page; subresource failures are ignored,
                // and this variant does not call onError.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (request.isForMainFrame()) {
                        hasLoadError = true;
                        popType = popTypeNone;
                        // 这里捕捉到错误就立即加载本地404界面
                        showErrorPage(view);
                    }
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                hasLoadError = true;
                popType = popTypeNone;
                // 这里捕捉到错误就立即加载本地404界面
                showErrorPage(view);
                if (null != webViewCallback) {
                    webViewCallback.onError(failingUrl);
                }
            }

            // Every SSL error cancels the load; there is no proceed path.
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();
            }
        });
        webView.setWebChromeClient(new JiufuChromeClient(this));
        // Back key-up events return true so only the key-down acts. On key-down, the activity gets
        // first refusal through OnKeyBackListener, then handleBackPressed runs.
        webView.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent ev) {
                if (ev.getAction() != KeyEvent.ACTION_DOWN) {
                    return keyCode == KeyEvent.KEYCODE_BACK;
                }

                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // 点击返回时，activity 先拦截按钮，
                    // 若 activity 不处理，则由 webview 处理
                    Activity activity = WindowUtils.findActivity(getContext());
                    if ((activity instanceof OnKeyBackListener)
                            && ((OnKeyBackListener) activity).handleKeyBack()) {
                        return true;
                    }

                    return WebViewContainer.this.handleBackPressed();
                } else {
                    return false;
                }
            }

        });
    }


    @Override
    public void refreshLayout() {
        if (webView != null) {
            webView.requestLayout();
        }
    }

    @Override
    public void setBackClickListener(BackClickListener backClickListener) {
        this.backClickListener = backClickListener;
    }
}
