/*
 * Serves web resources from HtmlCacheManager's disk cache while the current page is marked as
 * cached, and otherwise leaves loading to the network. onPageStarted looks up the page URL and
 * stores the answer in a flag. Both shouldInterceptRequest overloads read that flag and, for URLs
 * beginning with the http prefix, wrap a cached stream in a WebResourceResponse typed by the URL's
 * extension. The flag is replaced at every page start, so resource requests follow the most
 * recently started page.
 */
package com.zenvevel.pandora.widget.webview;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.zenvevel.mobile.jsbridge.BridgeWebView;
import com.zenvevel.mobile.jsbridge.BridgeWebViewClient;

import java.io.InputStream;

public class CacheWebViewClient extends BridgeWebViewClient {

    /**
     * Compared against the lowercased URL, so https URLs match too, and a URL starting with HTTPS
     * passes once lowercased.
     */
    private static final String REQUEST_CACHE_PREFIX = "http";

    /**
     * 缓存读取标记
     */
    private boolean mIsNeedReadCache = false;

    public CacheWebViewClient(BridgeWebView webView) {
        super(webView);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // The markers are written by markCached for manifest entry URLs, so only pages listed as
        // entries turn on cache reads for their subresources.
        mIsNeedReadCache = HtmlCacheManager.getInstance().isCached(url);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        if (mIsNeedReadCache) {
            WebResourceResponse response = null;
            String url = request.getUrl().toString();
            if (url.toLowerCase().startsWith(REQUEST_CACHE_PREFIX)) {
                // 缓存启用并且是http开头的就尝试去读缓存
                InputStream is = HtmlCacheManager.getInstance().getCachedStream(url);
                if (is != null) {
                    // The charset is fixed to UTF-8 whatever the cached file holds; returning null
                    // instead would send the request to the network.
                    response = new WebResourceResponse(getMimeType(url), "UTF-8", is);
                    return response;
                }
            }
        }
        return null;
    }

    @SuppressWarnings("deprecation")
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        if (mIsNeedReadCache) {
            if (url.toLowerCase().startsWith(REQUEST_CACHE_PREFIX)) {
                // 缓存启用并且是http开头的就尝试去读缓存
                InputStream is = HtmlCacheManager.getInstance().getCachedStream(url);
                if (is != null) {
                    return new WebResourceResponse(getMimeType(url), "UTF-8", is);
                } else {
                    // On a cache miss, the bridge base class decides how the request is handled.
                    return super.shouldInterceptRequest(view, url);
                }
            } else {
                return super.shouldInterceptRequest(view, url);
            }
        } else {
            return null;
        }
    }

    /**
     * 根据链接生成MimeType
     */
    private static String getMimeType(String url) {
        String type = null;
        // The type stays null when the URL yields no extension or MimeTypeMap does not know the
        // extension.
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        return type;
    }
}
