package com.zenvevel.discovery.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zenvevel.discovery.R;
import com.zenvevel.pandora.activities.base.CommonWebViewActivity;
import com.zenvevel.pandora.track.StatisticEvent;
import com.zenvevel.pandora.widget.webview.WebViewCallback;
import com.zenvevel.pandora.widget.webview.WebViewContainer;

/**
 * The "read paper" page of Glance: the article URL ("url") in the common web page, titled "title".
 * When the page title arrives, a page view is tracked with the "news_id" and "article_type"
 * extras (PageViewTracker).
 */
@Route(path = "/discover/read-paper")
public class ReadPaperWebViewActivity extends CommonWebViewActivity {

    @Override
    protected void initWebView(WebViewContainer container) {
        super.initWebView(container);
        container.setWebViewCallback(new PageViewTracker(this));
    }

    private static class PageViewTracker extends WebViewCallback {
        final ReadPaperWebViewActivity activity;

        PageViewTracker(ReadPaperWebViewActivity activity) {
            this.activity = activity;
        }

        @Override
        protected void onTitleReceived(String title) {
            super.onTitleReceived(title);
            // Missing extras default to 0. For example, news_id 12 and article_type 3 give
            // "newspage_view_news_id:12,article_type:3".
            String params = "newspage_view" + "_news_id:" + this.activity.getIntent().getIntExtra("news_id", 0) + ",article_type:" + this.activity.getIntent().getIntExtra("article_type", 0);
            StatisticEvent.trackView(R.string.newspage_view, params);
        }
    }
}
