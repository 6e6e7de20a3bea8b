package com.zenvevel.discovery.ui;

import com.zenvevel.discovery.model.KankanNewsItem;
import com.zenvevel.pandora.OfoMultipleItemBaseAdapter;

import io.reactivex.Single;

import java.util.List;

/**
 * Supplies pages of topic news to the list adapter and handles empty or failed loads for the
 * activity.
 */
class KankanTopicListActivity$1 implements OfoMultipleItemBaseAdapter.OnFetchDataListener<KankanNewsItem> {
    final KankanTopicListActivity activity;

    KankanTopicListActivity$1(KankanTopicListActivity this$0) {
        this.activity = this$0;
    }

    /**
     * Nothing happens on an empty result.
     */
    @Override
    public void onEmptyData() {
    }

    @Override
    public Single<List<KankanNewsItem>> fetchData(int page, int pageSize) {
        // The topic and source are wrapped in literal double quotes, e.g. topic abc becomes
        // "\"abc\"". A null value becomes "\"null\"".
        return this.activity.mPresenter.loadTopicNews("\"" + this.activity.mTopic + "\"", page, "\"" + this.activity.source + "\"").doOnSuccess(new KankanTopicListActivity$1$1(this));
    }

    @Override
    public void onFetchError(int nextPage, Throwable t) {
        // Any failed page, not only the first, shows the activity's loading-error view.
        this.activity.showLoadingErrorView();
    }
}
