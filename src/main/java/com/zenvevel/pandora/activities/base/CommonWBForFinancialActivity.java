package com.zenvevel.pandora.activities.base;

import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zenvevel.pandora.common.BackClickForFinancial;
import com.zenvevel.pandora.widget.webview.WebViewContainer;

/**
 * The financial H5 page: the page can name the URL its back button returns to.
 */
@Route(path = "/pandora/common-web-financial")
public class CommonWBForFinancialActivity extends CommonWebViewActivity {

    @Override
    protected void initWebView(WebViewContainer container) {
        container.setBackClickListener(new FinancialBackClickListener(this));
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

    /**
     * Forwards both back events to the activity after the shared base handling has run.
     */
    private static class FinancialBackClickListener extends BackClickForFinancial {
        final CommonWBForFinancialActivity activity;

        FinancialBackClickListener(CommonWBForFinancialActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onBackClick() {
            super.onBackClick();
            this.activity.onBack();
        }

        @Override
        public void onBackClickWithText(String text) {
            super.onBackClickWithText(text);
            this.activity.backUrl(text);
        }
    }
}
