package com.zenvevel.pandora.activities.base;

import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zenvevel.pandora.widget.webview.WebViewContainer;

/**
 * The financial H5 page: the page can name the URL its back button returns to.
 */
@Route(path = "/pandora/common-web-financial")
public class CommonWBForFinancialActivity extends CommonWebViewActivity {

    @Override
    protected void initWebView(WebViewContainer container) {
        container.setBackClickListener(new CommonWBForFinancialActivity$1(this));
    }

    /**
     * Back within the page: the container goes back itself.
     */
    public void onBack() {
    }

    /**
     * Back to the URL the page gave.
     */
    public void backUrl(String url) {
        if (!TextUtils.isEmpty(url) && webViewContainer != null) {
            webViewContainer.loadUrl(url);
        }
    }
}
