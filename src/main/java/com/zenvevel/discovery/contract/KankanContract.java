/*
 * Presenter, view and statistics contract for the Kankan news list. The presenter pages,
 * refreshes, caches and saves news data, with separate Singles for cached and fresh lists. The
 * view shows errors, cached items, sign-in and reward popups, toasts, and single-item refreshes
 * after attention changes. Statistics defines the tracking calls.
 */
package com.zenvevel.discovery.contract;

import com.zenvevel.discovery.model.KankanNewsData;
import com.zenvevel.discovery.model.KankanNewsItem;
import com.zenvevel.pandora.BasePresenter;
import com.zenvevel.pandora.BaseView;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public interface KankanContract {

    interface Presenter extends BasePresenter {

        KankanNewsData getKankanData();

        void loadPage(int page);

        void refresh();

        void loadMore();

        /**
         * Both list loaders return unsubscribed Singles keyed by channel id and page; the caller
         * subscribes to run them.
         */
        Single<List<KankanNewsItem>> loadCachedNews(String channelId, int page);

        void saveNewsData(KankanNewsData data);

        /**
         * Takes a set of ids, so duplicates are collapsed before the presenter sees them.
         */
        void updateAttention(HashSet<String> ids);

        void release();

        Single<List<KankanNewsItem>> loadNewsList(String channelId, int page);
    }

    interface View extends BaseView<Presenter> {

        void showLoadingErrorView();

        void showCacheDataAndStartLoad(List<KankanNewsItem> list);

        void showSignInPopup(int reward, ArrayList<Integer> countList);

        void showGoldCard(int reward, int duration);

        void showTopToast(String toastRes);

        void refreshItemByAttention(int pos, KankanNewsItem item);
    }

    interface Statistics {

        /**
         * As an interface field it is implicitly public static final, one constant shared by every
         * implementer.
         */
        long reportDelay = 2000;

        void trackTopic(String title);

        void trackPageExit();

        void trackItemShow(int pos, KankanNewsItem item);

        void trackRefresh();

        void trackBatch(int start, int count, List<KankanNewsItem> dataSource);

        void trackLoadMore();

        void trackEvent(String event, int page);

        void trackItemClick(int position, KankanNewsItem item);

        void trackShow();

        void trackDurationWithId(long duration,String topic,int isHide);

        /**
         * Reports a duration together with a start and end index range, whereas
         * trackDurationWithId reports it against a topic and an integer hide flag.
         */
        void trackDuration(long duration, int start, int end);

        void trackError();
    }
}
