/*
 * Wraps a bridge-enabled WebView with a thin progress bar and sends every URL through handleUrl.
 * handleUrl hands media, dial, app-route and external links to the system or the native router,
 * and lets only ordinary web URLs and javascript: URLs load. Before a web URL loads,
 * handleNavigation checks its host against two configured domains. Whitelisted pages get the full
 * JS objects; other pages get only a response bridge. popType, set by the page or forced by a load
 * error, decides what the back key does. destroy tears everything down and leaves webView null.
 */
package so.ofo.labofo.views.widget.web;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebHistoryItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.zenvevel.mobile.jsbridge.BridgeUtil;
import com.zenvevel.mobile.jsbridge.BridgeWebView;
import com.zenvevel.mobile.jsbridge.BridgeWebViewClient;
import com.zenvevel.mobile.jsbridge.Message;
import com.zenvevel.pandora.activities.base.BaseActivity;
import com.zenvevel.pandora.utils.NonFatalException;
import com.zenvevel.pandora.utils.LogUtil;
import com.zenvevel.pandora.utils.ToastManager;
import com.zenvevel.pandora.utils.UrlUtil;
import com.zenvevel.pandora.utils.WindowUtils;
import com.zenvevel.route.OfoRouter;
import com.zenvevel.route.PageContainer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;

import so.ofo.labofo.OfoApp;
import so.ofo.labofo.R;
import so.ofo.labofo.config.AppConfigUtils;
import so.ofo.labofo.views.WebProgressBar;

public class WebViewContainer extends FrameLayout {

	// 当页面关闭时，执行的操作
	private static final String POP_TYPE_DEFAULT = "0";

	/**
	 * Back closes the host activity; onReceivedError sets this after a load failure.
	 */
	private static final String POP_TYPE_FINISH = "1";

	/**
	 * Back opens the native home route instead of walking web history.
	 */
	private static final String POP_TYPE_HOME = "2";
	protected BridgeWebView          webView;
	protected WebProgressBar     progressBar;
	/**
	 * Set by onReceivedError and cleared at the end of the next onPageFinished, so the error
	 * page's own loading and finish callbacks are not forwarded.
	 */
	private   boolean            errorLoaded;
	/**
	 * Keeps the response bridge from being registered twice; detachJsInterfaces resets it.
	 */
	private   boolean            responseBridgeAdded;
	/**
	 * True while jsInterface and jsGlobals are registered; attachJsInterfaces skips re-registering
	 * unless forced.
	 */
	private   boolean            jsInterfaceInjected;
	private JsGlobals          jsGlobals;
	private JsInterface        jsInterface;
	private WebViewCallback    webViewCallback;
	/**
	 * Null or empty is treated as POP_TYPE_DEFAULT by handleBackPressed.
	 */
	private String             popType;
	/**
	 * Updated only by loadUrl for URLs that actually load; links followed inside the page do not
	 * change it.
	 */
	private String             currentUrl;
	private boolean            clearHistoryOnFinish = false;
	private boolean            deeplinkAllowed      = true;

	public WebViewContainer(Context context) {
		super(context);
		initWebView(context);
	}

	public WebViewContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWebView(context);
	}

	public WebViewContainer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWebView(context);
	}

	/**
	 * Nothing loads and currentUrl stays unchanged when handleUrl consumes the URL, which includes
	 * an empty URL.
	 */
	public void loadUrl(String url) {
		LogUtil.debug("request url is : %s", url);
		if (!handleUrl(url)) {
			webView.loadUrl(url);
			currentUrl = url;
		}
	}

	/**
	 * Always reports the back press as consumed. Under the default pop type it walks web history
	 * and finishes the activity once history is exhausted.
	 */
	public boolean handleBackPressed() {
		Activity activity = WindowUtils.findActivity(getContext());
		if (TextUtils.isEmpty(popType)) {
			popType = POP_TYPE_DEFAULT;
		}
		switch (popType) {
			case POP_TYPE_FINISH:
				activity.finish();
				break;
			case POP_TYPE_HOME:
				OfoRouter.getInstance().route("home").navigate();
				break;
			case POP_TYPE_DEFAULT:
			default:
				if (webView.canGoBack()) {
					// The list is copied before goBack, so its current index still points at the
					// page being left and index - 1 is the page being returned to. For example,
					// history [A, B] at index 1 yields A, and A's host then decides which JS
					// objects are exposed.
					WebBackForwardList webBackForwardList = webView.copyBackForwardList();
					webView.goBack();
					if (webBackForwardList != null && webBackForwardList.getCurrentIndex() > 0) {
						WebHistoryItem historyItem = webBackForwardList.getItemAtIndex(webBackForwardList.getCurrentIndex() - 1);
						if (historyItem != null) {
							handleNavigation(historyItem.getUrl());
						}
					}
				} else {
					activity.finish();
				}
				break;
		}
		return true;
	}

	public void onResume() {
		webView.onResume();
	}

	public void onPause() {
		webView.onPause();
	}

	/**
	 * Clients, JS objects and the callback are detached before the web view is destroyed.
	 * Afterwards webView is null, so getUrl returns null and the callJs methods do nothing.
	 */
	public void destroy() {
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
		jsInterface = null;
		jsGlobals = null;
		webView.destroy();
		webView = null;
	}

	/**
	 * The web view is added before the progress bar, so the 2dp bar is drawn over the top edge of
	 * the page. Settings also create the JS objects, but nothing is registered with the web view
	 * until the first handleNavigation.
	 */
	private void initWebView(Context context) {
		webView = new BridgeWebView(context);

		webView.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		webView.setLayoutParams(layoutParams);
		addView(webView);

		// init progress bar
		progressBar = new WebProgressBar(context, null);
		progressBar.setMax(100);
		LayoutParams progressLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics()));
		progressBar.setLayoutParams(progressLayoutParams);
		addView(progressBar);

		// config
		configureSettings();

		// setup clients
		setupWebClients();

	}

	private void setupWebClients() {
		webView.setWebViewClient(new BridgeWebViewClient(webView) {
			@Override
			public boolean overrideUrlLoading(WebView view, String url) {
				// Returning true from handleUrl stops the web view from loading the URL itself.
				if (webViewCallback != null && !errorLoaded) {
					webViewCallback.onUrlLoading(url);
				}
				return handleUrl(url);
			}

			@Override
			public void onPageFinished(WebView view, String s) {
				super.onPageFinished(view, s);
				if (webViewCallback != null && !errorLoaded) {
					webViewCallback.onPageFinished(s);
				}

				// The flag set by markClearHistory is honoured once, after the following page
				// finishes, and is then reset.
				if (clearHistoryOnFinish) {
					view.clearHistory();
					clearHistoryOnFinish = false;
				}

				errorLoaded = false;
				// The bridge script is injected after every page finish. Queued startup messages
				// are dispatched once and then dropped, so a later page finish does not send them
				// again.
				BridgeUtil.webViewLoadLocalJs(view, "WebViewJavascriptBridge.js");
				if (null != webView.getStartupMessage()) {
					for (Message message : webView.getStartupMessage()) {
						webView.dispatchMessage(message);
					}
					webView.setStartupMessage(null);
				}
			}

			@Override
			public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
				errorLoaded = true;
				popType = POP_TYPE_FINISH;

				try {
					InputStream in = getResources().getAssets().open("webview_error.html");
					StringBuilder sb = new StringBuilder();
					BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
					String read;
					while ((read = reader.readLine()) != null) {
						sb.append(read.replace("{{PLACEHOLDER_FOR_ERROR_DESCRIPTION}}", TextUtils.htmlEncode(description)));
					}
					reader.close();
					webView.stopLoading();
					webView.loadDataWithBaseURL("file:///android_asset/", sb.toString(), "text/html", "utf-8", null);
				}
				catch (IOException e) {
					NonFatalException.report(e);
				}
				if (webViewCallback != null) {
					webViewCallback.onReceivedError(failingUrl);
				}
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// Every SSL error cancels the load; no page with a certificate error is shown.
				handler.cancel();
			}
		});

		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				progressBar.setProgress(newProgress);
				// The bar hides at 100 and reappears for any lower value, so each new load shows
				// it again.
				if (newProgress >= 100) {
					progressBar.setVisibility(GONE);
				} else {
					progressBar.setVisibility(VISIBLE);
				}
			}

			@Override
			public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
				// Location is granted only to whitelisted origins, and the third argument false
				// means the answer is not retained.
				callback.invoke(origin, !isNotWhitelisted(origin), false);
			}
		});

		webView.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Non-down actions are consumed so that the matching key-up does not act a second
				// time. Back goes first to the activity's own handler, for example to close a
				// dialog opened by the page, and then to handleBackPressed.
				if (event.getAction() != KeyEvent.ACTION_DOWN) {
					return true;
				}
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					// 处理 webview 自己弹窗的后退事件返回。
					Activity activity = WindowUtils.findActivity(getContext());
					if (activity instanceof BaseActivity
							&& ((BaseActivity) activity).handleKeyBack()) {
						return true;
					}
					return handleBackPressed();
				}
				return false;
			}
		});
	}

	@SuppressWarnings("deprecation")
	@SuppressLint({"AddJavascriptInterface", "SetJavaScriptEnabled"})
	private void configureSettings() {
		// Geolocation data is stored in the app's private files directory.
		webView.getSettings().setGeolocationDatabasePath(getContext().getFilesDir().getPath());
		webView.setFocusableInTouchMode(true);
		webView.setFocusable(true);
		//wide viewport for this webview
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		//dom storage
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setBlockNetworkImage(false);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// this method was provided in API 21 which run on Android 5.0 +
			webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}

		//window support for this webview
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

		// set user agent
		String userAgent = webView.getSettings().getUserAgentString();
		// The stock user agent is kept, and " OfoApp/" plus a fixed number is appended after it.
		StringBuilder sb = new StringBuilder(userAgent).append(" OfoApp/")
				.append(15560);
		webView.getSettings().setUserAgentString(sb.toString());

		// enable javascript
		webView.getSettings().setJavaScriptEnabled(true);
		initJsObjects();
	}

	private void initJsObjects() {
		// The objects are created only if absent, so they are built once per container.
		if (jsGlobals == null) {
			jsGlobals = new JsGlobals(this);
		}
		if (jsInterface == null) {
			jsInterface = new JsInterface(this);
		}
	}

	protected boolean handleUrl(String url) {
		// empty urls are swallowed, javascript: urls are left to the web view
		boolean hasIntercepted = TextUtils.isEmpty(url) || !url.startsWith("javascript:");
		if (!TextUtils.isEmpty(url) && hasIntercepted) {
			// 以 mp3 | mp4 结尾，跳转系统
			if (url.endsWith(".mp3") || url.endsWith(".mp4")) {
				try {
					Intent videoIntent = new Intent(Intent.ACTION_VIEW);
					// The MIME type follows the extension: .mp3 becomes audio/mpeg and .mp4
					// becomes video/mp4.
					videoIntent.setDataAndType(Uri.parse(url), url.endsWith(".mp3") ? "audio/mpeg" : "video/mp4");
					getContext().startActivity(videoIntent);
				}
				catch (Exception e) {
					// ignored
				}
			} else if (url.startsWith("tel:")) {
				// 处理打开电话app
				try {
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
					getContext().startActivity(intent);
				}
				catch (Exception e) {
					ToastManager.show(R.string.tips_can_not_dial_phone);
				}
			} else if (url.startsWith("ofoapp://")) {
				// 匹配 native
				Uri uri = Uri.parse(url);
				// An app route that matches nothing is still consumed, so the web view does not
				// try to load it.
				PageContainer action = OfoRouter.getInstance().routeUri(uri);
				if (action != null) {
					action.navigate();
				}
			} else if (UrlUtil.isNotWebUrl(url) || UrlUtil.isApkUrl(url)) {
				// 处理 外部 or 浏览器链接
				if (deeplinkAllowed) {
					try {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						// NEW_TASK together with CLEAR_TASK starts the target in a fresh task and
						// clears that task's existing activities.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
						getContext().startActivity(intent);
					}
					catch (Exception e) {
						// ignored
					}
				}
			} else {
				handleNavigation(url);
				// Ordinary web URLs are left for the web view to load, once JS exposure has been
				// set for their host.
				hasIntercepted = false;
			}
		}
		return hasIntercepted;
	}

	private void handleNavigation(String url) {
		// A non-whitelisted host loses both named objects and gets only JsResponseBridge under
		// "ofoResponse". A whitelisted host gets JsInterface and JsGlobals unless they are already
		// injected.
		if (isNotWhitelisted(url)) {
			// destroy the js objects
			detachJsInterfaces();

			// go to safe mode
			LogUtil.warn("webView can't invoke any js interface, because %s is not in white list", url);
			addResponseBridge();
		} else {
			attachJsInterfaces(false);
		}
	}

	public static boolean isNotWhitelisted(String url) {
		// Empty, javascript: and malformed URLs all count as not whitelisted. The second whitelist
		// entry is passed through AppConfigUtils.onApiHostName before it is compared.
		if (!TextUtils.isEmpty(url) && !url.startsWith("javascript:")) {
			URL urlObj = null;
			try {
				urlObj = new URL(url);
			}
			catch (MalformedURLException e) {
				e.printStackTrace();
			}
			if (urlObj != null) {
				String soHostWhitelist = OfoApp.getAppContext().getString(R.string.url_so_host_whitelist);
				String comHostWhitelist = AppConfigUtils.onApiHostName(OfoApp.getAppContext().getString(R.string.url_com_host_whitelist));

				return !(isHostInDomain(urlObj.getHost(), soHostWhitelist)
						|| isHostInDomain(urlObj.getHost(), comHostWhitelist));
			}
		}
		return true;
	}

	private static boolean isHostInDomain(String host, String domain) {
		if (host == null || TextUtils.isEmpty(domain)) {
			return false;
		}
		// A leading dot is ignored and the host must match exactly or end in "." plus the domain.
		// For example, domain ".example.com" matches "m.example.com" and "example.com" but not
		// "badexample.com".
		String suffix = domain.startsWith(".") ? domain.substring(1) : domain;
		return host.equals(suffix) || host.endsWith("." + suffix);
	}

	public void markClearHistory() {
		// History is cleared now and again after the next page finishes, through
		// clearHistoryOnFinish.
		webView.clearHistory();
		clearHistoryOnFinish = true;
	}

	/**
	 * Builds window.ofoRequest.<methodName>(…) with each argument serialized to JSON by Jackson.
	 * For example, ("f", 1, "a") becomes window.ofoRequest.f(1, "a"). KitKat and later use
	 * evaluateJavascript; earlier versions load it as a javascript: URL wrapped in a function. If
	 * serialization fails, the error is reported and no call is made.
	 */
	public void callJsMethod(String methodName, Object... params) {
		try {
			if (webView != null) {
				StringBuilder sb = new StringBuilder();
				sb.append("window.ofoRequest." + methodName + "(");
				ObjectMapper objectMapper = new ObjectMapper();
				boolean isFirst = true;
				for (Object arg : params) {
					if (isFirst) {
						isFirst = false;
					} else {
						sb.append(", ");
					}
					sb.append(objectMapper.writeValueAsString(arg));
				}
				sb.append(")");
				LogUtil.info("js method is %s", sb.toString());

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					webView.evaluateJavascript(sb.toString(), null);
				} else {
					webView.loadUrl("javascript:(function () { " + sb.toString() + "; })()");
				}
			}
		}
		catch (JsonProcessingException e) {
			NonFatalException.report(e);
		}
	}

	/**
	 * param is inserted as given, so it must already be valid JavaScript argument text.
	 */
	public void callJsMethodRaw(String methodName, String param) {
		if (webView != null) {
			StringBuilder sb = new StringBuilder();
			sb.append("window.ofoRequest." + methodName + "(");
			sb.append(param);
			sb.append(")");
			LogUtil.info("js method is %s", sb.toString());
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				webView.evaluateJavascript(sb.toString(), null);
			} else {
				webView.loadUrl("javascript:(function () { " + sb.toString() + "; })()");
			}
		}
	}

	//=================================for ofo js start=================================//

	public void setPopType(String popType) {
		this.popType = popType;
	}
	//=================================for ofo js end=================================//

	public BridgeWebView getWebView() {
		return webView;
	}

	public void setWebViewCallback(WebViewCallback webViewCallback) {
		this.webViewCallback = webViewCallback;
	}

	/**
	 * Forces both objects to be registered again, replacing whatever is currently bound under
	 * "ofoResponse".
	 */
	public void setJsInterface(JsInterface jsInterface) {
		this.jsInterface = jsInterface;
		attachJsInterfaces(true);
	}

	public void addJsGlobal(String key, Object object) {
		// The value goes into the object registered as "ofoGlobals", so pages read it through that
		// object.
		jsGlobals.values.put(key, object);
	}

	public WebProgressBar getProgressBar() {
		return progressBar;
	}

	public String getUrl() {
		// Returns null once destroy has run; otherwise returns the last URL that loadUrl actually
		// loaded.
		return webView == null ? null : currentUrl;
	}

	private void addResponseBridge() {
		if (!responseBridgeAdded) {
			responseBridgeAdded = true;
			webView.addJavascriptInterface(new JsResponseBridge(this), "ofoResponse");
		}
	}

	private void attachJsInterfaces(boolean forceAttach) {
		if (!jsInterfaceInjected || forceAttach) {
			// Detaching first frees both names, which also resets responseBridgeAdded.
			detachJsInterfaces();

			// attach js interface
			webView.addJavascriptInterface(jsInterface, "ofoResponse");
			webView.addJavascriptInterface(jsGlobals, "ofoGlobals");

			jsInterfaceInjected = true;
		}
	}

	private void detachJsInterfaces() {
		jsInterfaceInjected = false;
		responseBridgeAdded = false;
		webView.removeJavascriptInterface("ofoResponse");
		webView.removeJavascriptInterface("ofoGlobals");
	}

	/**
	 * When false, handleUrl still consumes external and APK URLs but opens nothing for them.
	 */
	public void setIsAllowWebViewLoadDeeplink(boolean deeplinkAllowed) {
		this.deeplinkAllowed = deeplinkAllowed;
	}

}
