/*
 * Drives the container's progress bar from WebView load progress, answers geolocation prompts by
 * asking WebViewContainer.isUntrustedUrl about the requesting origin, and writes page console
 * output to LogUtil.
 */
package com.zenvevel.pandora.widget.webview;

import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.networkbench.agent.impl.instrumentation.NBSWebChromeClient;
import com.zenvevel.pandora.utils.LogUtil;

/**
 * 支持进度条的 WebChromeClient
 */

public class BaseWebChromeClient extends WebChromeClient {
    /**
     * Supplies the progress bar that every progress update shows or hides.
     */
    private WebViewContainer mWebViewContainer;

    public BaseWebChromeClient(WebViewContainer webViewContainer) {
        mWebViewContainer = webViewContainer;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        NBSWebChromeClient.initJSMonitor(view, newProgress);
        mWebViewContainer.progressBar.setProgress(newProgress);
        // Any value below 100 shows the bar and 100 hides it, so a reload that restarts at 10
        // makes it visible again.
        if (newProgress >= 100) {
            mWebViewContainer.progressBar.setVisibility(View.GONE);
        } else {
            mWebViewContainer.progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        // Location is granted when isUntrustedUrl returns false for the origin; the final false
        // keeps the answer from being remembered, so the prompt is answered again on each request.
        callback.invoke(origin, !WebViewContainer.isUntrustedUrl(origin), false);
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        LogUtil.info("WebView Console : %s", consoleMessage.message() + " -- From line " + consoleMessage.lineNumber() + " of " + consoleMessage.sourceId());
        return super.onConsoleMessage(consoleMessage);
    }

    /**
     * Deprecated string-based overload, logged in the same format as the ConsoleMessage variant.
     */
    @Override
    public void onConsoleMessage(String message, int lineNumber, String sourceID) {
        super.onConsoleMessage(message, lineNumber, sourceID);
        LogUtil.info("WebView Console : %s", message + " -- From line " + lineNumber + " of " + sourceID);
    }
}
