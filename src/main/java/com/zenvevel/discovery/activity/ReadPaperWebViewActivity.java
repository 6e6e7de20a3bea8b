package com.zenvevel.discovery.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zenvevel.pandora.activities.base.CommonWebViewActivity;
import com.zenvevel.pandora.widget.webview.WebViewContainer;

/**
 * The "read paper" page of Glance: the article URL ("url") in the common web page, titled "title".
 * When the page title arrives, a page view is tracked with the "news_id" and "article_type"
 * extras (ReadPaperWebViewActivity$1).
 */
@Route(path = "/discover/read-paper")
public class ReadPaperWebViewActivity extends CommonWebViewActivity {

    @Override
    protected void initWebView(WebViewContainer container) {
        super.initWebView(container);
        container.setWebViewCallback(new ReadPaperWebViewActivity$1(this));
    }
}
