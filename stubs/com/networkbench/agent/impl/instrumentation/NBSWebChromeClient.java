/*
 * Stand-in for the Tingyun (NetworkBench) APM agent's class
 * com.networkbench.agent.impl.instrumentation.NBSWebChromeClient, which no package registry serves.
 * Own code, written from its one caller (initJSMonitor(webView, progress) in onProgressChanged):
 * it injects no monitoring script and leaves the page as it is.
 */
package com.networkbench.agent.impl.instrumentation;

import android.webkit.WebView;

public final class NBSWebChromeClient {
    private NBSWebChromeClient() {
    }

    public static void initJSMonitor(WebView view, int newProgress) {
    }
}
