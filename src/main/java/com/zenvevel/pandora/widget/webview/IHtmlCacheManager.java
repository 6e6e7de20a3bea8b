/*
 * Contract for preloading manifest-listed web resources and reading cached ones back as streams.
 */
package com.zenvevel.pandora.widget.webview;

import java.io.InputStream;

public interface IHtmlCacheManager {
    void preload(String url);
    InputStream getCachedStream(String url);
}
