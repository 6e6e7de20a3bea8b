/*
 * Contract through which screens drive a web container without touching the WebView: lifecycle,
 * loading and history, calls into page JavaScript, bridge handlers, and back, error and page
 * callbacks.
 */
package com.zenvevel.pandora.widget.webview;

import android.content.Context;
import android.view.ViewGroup;

import com.zenvevel.mobile.jsbridge.BridgeHandler;
import com.zenvevel.mobile.jsbridge.CallBackFunction;
import com.zenvevel.pandora.common.BackClickListener;
import com.zenvevel.pandora.common.ErrorViewListener;

public interface WebViewProxy {

    Context getContext();

    ViewGroup getView();

    void pause();

    void resume();

    void destroy();

    void refreshLayout();

    void loadUrl(String url);

    void clearHistory();

    /**
     * In WebViewContainer, the parameters are serialised to JSON and passed to
     * window.ofoRequest.methodName.
     */
    void callJs(String methodName, Object... params);

    /**
     * json raw data
     *
     * @param methodName name
     * @param json       json
     */
    void callJsRaw(String methodName, String json);

    /**
     * Takes the JavaScript source to run, not a method name to wrap.
     */
    void callJsMethod(String javaScriptCodes);

    /**
     * In WebViewContainer, "0" walks history, "1" finishes, and "2" routes home on back.
     */
    void setPopType(String popType);

    void setIsAllowWebViewLoadDeeplink(boolean allow);

    void registerHandler(String handlerName, BridgeHandler handler);

    void callHandler(String handlerName, String param, CallBackFunction callback);

    void setJsInterface(JsNativeHandler nativeHandler);

    void addGlobal(String key, Object value);

    boolean handleBackPressed();

    void goBack();

    boolean canGoBack();

    void goForward();

    void reload();

    void setWebViewCallback(WebViewCallback webViewCallback);

    void setErrorViewListener(ErrorViewListener listener);

    void setBackClickListener(BackClickListener listener);

    void removeProgressBar();

    OfoProgressBar getProgressBar();

    /**
     * getUrl is the last requested URL; getLoadedUrl is the last finished one.
     */
    String getUrl();

    String getLoadedUrl();
}
