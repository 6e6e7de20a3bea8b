package com.zenvevel.discovery.ui;

import com.zenvevel.discovery.model.KankanNewsItem;
import com.zenvevel.discovery.statistics.TopicPageStatistics;

import io.reactivex.functions.Consumer;

import java.util.List;

/**
 * Fires once the topic fetch succeeds and records a page view. The fetched list is not read.
 */
class KankanTopicListActivity$1$1 implements Consumer<List<KankanNewsItem>> {
    final KankanTopicListActivity$1 this$1;

    KankanTopicListActivity$1$1(KankanTopicListActivity$1 this$1) {
        this.this$1 = this$1;
    }

    @Override
    public void accept(List<KankanNewsItem> newTopics) throws Exception {
        // The mIsFromList flag comes from the "isFromList" extra and picks which statistics event
        // is recorded for this topic.
        if (this.this$1.activity.mIsFromList) {
            TopicPageStatistics.trackTopicListView(this.this$1.activity.mTopic);
        } else {
            TopicPageStatistics.trackTopicShareView(this.this$1.activity.mTopic);
        }
    }
}
