/*
 * Single factory point for web views: each call returns a WebViewProxy backed by a new
 * WebViewContainer.
 */
package com.zenvevel.pandora;

import android.content.Context;

import com.zenvevel.pandora.widget.webview.WebViewContainer;
import com.zenvevel.pandora.widget.webview.WebViewProxy;

public class Injection {
    public static WebViewProxy createWebView(Context context) {
        return new WebViewContainer(context);
    }
}
