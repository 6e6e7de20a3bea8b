package com.zenvevel.mobile.jsbridge;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

/**
 * Catches the bridge's "yy://" urls before the page navigates; every other url goes to
 * overrideUrlLoading, which subclasses override instead of shouldOverrideUrlLoading. When a page
 * has finished, the bridge script is loaded and the messages queued before it are sent.
 */
public class BridgeWebViewClient extends WebViewClient {
  private final BridgeWebView webView;

  public BridgeWebViewClient(BridgeWebView webView) {
    this.webView = webView;
  }

  @Override
  public boolean shouldOverrideUrlLoading(WebView view, String url) {
    if (handleBridgeUrl(url)) {
      return true;
    }
    return overrideUrlLoading(view, url);
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  @Override
  public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
    if (handleBridgeUrl(request.getUrl().toString())) {
      return true;
    }
    return overrideUrlLoading(view, request);
  }

  /**
   * Handles "yy://return/..." (data from the page) and "yy://..." (messages waiting).
   */
  protected boolean handleBridgeUrl(String url) {
    if (url == null) {
      return false;
    }
    String decoded = url;
    try {
      decoded = URLDecoder.decode(url, "UTF-8");
    } catch (UnsupportedEncodingException | IllegalArgumentException e) {
      LogUtil.logError("decode bridge url " + e.getMessage());
    }
    if (decoded.startsWith(BridgeUtil.YY_RETURN_DATA)) {
      webView.handlerReturnData(decoded);
      return true;
    } else if (decoded.startsWith(BridgeUtil.YY_OVERRIDE_SCHEMA)) {
      webView.flushMessageQueue();
      return true;
    }
    return false;
  }

  /**
   * A url that is not the bridge's; false lets the WebView load it.
   */
  public boolean overrideUrlLoading(WebView view, String url) {
    return false;
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  public boolean overrideUrlLoading(WebView view, WebResourceRequest request) {
    return overrideUrlLoading(view, request.getUrl().toString());
  }

  @Override
  public void onPageStarted(WebView view, String url, Bitmap favicon) {
    super.onPageStarted(view, url, favicon);
  }

  /**
   * Also loads the bridge script when the new page becomes visible, for clients that override
   * onPageFinished without calling it here; the script installs itself once per page.
   */
  @TargetApi(Build.VERSION_CODES.M)
  @Override
  public void onPageCommitVisible(WebView view, String url) {
    super.onPageCommitVisible(view, url);
    BridgeUtil.webViewLoadLocalJs(view, BridgeWebView.toLoadJs);
  }

  @Override
  public void onPageFinished(WebView view, String url) {
    super.onPageFinished(view, url);
    BridgeUtil.webViewLoadLocalJs(view, BridgeWebView.toLoadJs);
    List<Message> startup = webView.getStartupMessage();
    if (startup != null) {
      for (Message m : startup) {
        webView.dispatchMessage(m);
      }
      webView.setStartupMessage(null);
    }
  }
}
