/*
 * Presenter–view contract for one news channel screen, keyed by an integer channel id. The
 * presenter loads a page as a Single, given the cached news to combine with, and stores or returns
 * per-channel data. It also records an integer error state per channel. The view shows an error
 * state or cached items while loading starts.
 */
package com.zenvevel.discovery.contract;

import com.zenvevel.discovery.model.GlanceChannelNewsData;
import com.zenvevel.discovery.model.GlanceNewsItem;
import com.zenvevel.pandora.BasePresenter;
import com.zenvevel.pandora.BaseView;

import io.reactivex.Single;

import java.util.List;

public interface GlanceChannelContract {

    interface Presenter extends BasePresenter {

        /**
         * cacheNews is passed in alongside paging values, so the returned Single may depend on
         * what is already cached.
         */
        Single<List<GlanceNewsItem>> loadChannelNews(int channelId, int page, int pageSize, List<GlanceNewsItem> cacheNews);

        String getItemSource(GlanceNewsItem item);

        void refreshChannel(int channelId);

        GlanceChannelNewsData getChannelData(int channelId);

        void cacheChannelData(GlanceChannelNewsData data, int channelId);

        void updateChannelState(int channelId, int errorState);
    }

    interface View extends BaseView<Presenter> {

        void showLoadingErrorView();

        void showCacheDataAndStartLoad(List<GlanceNewsItem> list);
    }
}
