/*
 * Empty hooks for page start, page finish, received title and errors. Subclasses override the ones
 * they need.
 */
package com.zenvevel.pandora.widget.webview;

/**
 * WebView回调处理。
 */
public class WebViewCallback {

    protected void onPageStarted(String url) {

    }

    protected void onPageFinished(String url) {

    }

    protected void onTitleReceived(String title) {

    }

    protected void onError(String desc) {

    }
}
