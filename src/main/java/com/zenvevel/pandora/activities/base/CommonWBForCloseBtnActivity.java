package com.zenvevel.pandora.activities.base;

import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zenvevel.pandora.common.BackClickForFinancial;
import com.zenvevel.pandora.widget.webview.WebViewContainer;

/**
 * The H5 page with a close button: once back has walked the page's history, a close button shows
 * that leaves the page at once.
 */
@Route(path = "/pandora/common-web-close")
public class CommonWBForCloseBtnActivity extends CommonWebViewActivity implements View.OnClickListener {

    @Override
    protected void initWebView(WebViewContainer container) {
        container.setBackClickListener(new CloseBtnBackClickListener(this));
        setCloseBtnClickListener(this);
    }

    /**
     * Back within the page (the container goes back itself): offer the close button.
     */
    public void onBack() {
        showCloseBtn();
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    /**
     * On back click, the shared base handling runs first, then the activity's own onBack.
     */
    private static class CloseBtnBackClickListener extends BackClickForFinancial {
        final CommonWBForCloseBtnActivity activity;

        CloseBtnBackClickListener(CommonWBForCloseBtnActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onBackClick() {
            super.onBackClick();
            this.activity.onBack();
        }
    }
}
