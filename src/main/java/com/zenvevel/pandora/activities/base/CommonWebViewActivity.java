package com.zenvevel.pandora.activities.base;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.zenvevel.pandora.widget.webview.WebViewContainer;
import com.zenvevel.route.OfoRouter;

/**
 * The generic H5 page: shows the page at "url" in a WebViewContainer (JS bridge, cache, error
 * page) under an app bar titled "title". "immersive" draws the page under a transparent bar,
 * "hide-appbar" hides the bar, "landscape" turns the screen.
 */
@Route(path = "/pandora/common-web")
public class CommonWebViewActivity extends SubBaseActivity {

    public static final String EXTRA_URL = "url";
    public static final String EXTRA_TITLE = "title";

    @Autowired(name = "url")
    public String mUrl;

    @Autowired(name = "title")
    public String mTitle;

    @Autowired(name = "immersive")
    public boolean immersive;

    @Autowired(name = "hide-appbar")
    public boolean hideAppbar;

    @Autowired(name = "landscape")
    public boolean landscape;

    protected WebViewContainer webViewContainer;

    public static Intent getStartIntent(Context context, String url, String title) {
        Intent intent = new Intent(context, CommonWebViewActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_TITLE, title);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extras decide the app bar, so they are read before the base class builds it.
        OfoRouter.getInstance().inject(this);
        super.onCreate(savedInstanceState);
        if (landscape) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        addAppbar();
        if (!TextUtils.isEmpty(mTitle)) {
            setTitle(mTitle);
        }
        webViewContainer = new WebViewContainer(this);
        setContentView(webViewContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        initWebView(webViewContainer);
        if (!TextUtils.isEmpty(mUrl)) {
            webViewContainer.loadUrl(mUrl);
        }
    }

    /**
     * Hook for the variants, before the page is loaded.
     */
    protected void initWebView(WebViewContainer container) {
    }

    @Override
    protected boolean isNeedTransparent() {
        return immersive;
    }

    @Override
    protected boolean hideAppbar() {
        return hideAppbar;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webViewContainer != null) {
            webViewContainer.resume();
        }
    }

    @Override
    protected void onPause() {
        if (webViewContainer != null) {
            webViewContainer.pause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (webViewContainer != null) {
            webViewContainer.destroy();
        }
        super.onDestroy();
    }
}
