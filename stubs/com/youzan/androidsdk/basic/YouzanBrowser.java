/*
 * Stand-in for the Youzan mall SDK (com.youzan.androidsdk), which no package registry serves.
 * Own code, written from its caller (YouzanMallActivity and its back-button listener): the mall's web
 * view. sync(token) sets the login cookie the mall page reads (cookie key/value of the token) on the
 * page's host; pageCanGoBack / pageGoBack step through the page history.
 */
package com.youzan.androidsdk.basic;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.youzan.androidsdk.YouzanToken;

public class YouzanBrowser extends WebView {
    private YouzanToken token;

    public YouzanBrowser(Context context) {
        this(context, null);
    }

    public YouzanBrowser(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new WebViewClient());
    }

    public void sync(YouzanToken token) {
        this.token = token;
        String url = getUrl();
        if (url != null) {
            applyCookie(url);
        }
    }

    @Override
    public void loadUrl(String url) {
        applyCookie(url);
        super.loadUrl(url);
    }

    public boolean pageCanGoBack() {
        return canGoBack();
    }

    public boolean pageGoBack() {
        if (canGoBack()) {
            goBack();
            return true;
        }
        return false;
    }

    public YouzanToken getToken() {
        return token;
    }

    private void applyCookie(String url) {
        if (token == null || TextUtils.isEmpty(token.getCookieKey()) || url == null) {
            return;
        }
        String host = Uri.parse(url).getHost();
        if (host != null) {
            CookieManager.getInstance().setCookie(host, token.getCookieKey() + "=" + token.getCookieValue());
        }
    }
}
