package com.zenvevel.discovery.activity;

import com.zenvevel.discovery.R;
import com.zenvevel.pandora.track.StatisticEvent;
import com.zenvevel.pandora.widget.webview.WebViewCallback;

class ReadPaperWebViewActivity$1 extends WebViewCallback {
    final /* synthetic */ ReadPaperWebViewActivity this$0;

    ReadPaperWebViewActivity$1(ReadPaperWebViewActivity this$0) {
        this.this$0 = this$0;
    }

    @Override
    protected void onTitleReceived(String title) {
        super.onTitleReceived(title);
        // Missing extras default to 0. For example, news_id 12 and article_type 3 give
        // "newspage_view_news_id:12,article_type:3".
        String params = "newspage_view" + "_news_id:" + this.this$0.getIntent().getIntExtra("news_id", 0) + ",article_type:" + this.this$0.getIntent().getIntExtra("article_type", 0);
        StatisticEvent.trackView(R.string.newspage_view, params);
    }
}
