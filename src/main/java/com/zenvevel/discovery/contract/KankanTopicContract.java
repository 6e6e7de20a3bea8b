/*
 * Contract between the topic page and its presenter, which KankanTopicItemAdapter implements. In
 * that implementation, a successful load calls showTopicHeader, a failed load calls finishPage,
 * and follow and unfollow results arrive as the op flag.
 */
package com.zenvevel.discovery.contract;

import com.zenvevel.discovery.model.KankanNewsData;
import com.zenvevel.discovery.model.KankanNewsItem;
import com.zenvevel.discovery.model.KankanTopicData;
import com.zenvevel.pandora.BasePresenter;
import com.zenvevel.pandora.BaseView;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;

public interface KankanTopicContract {

    interface Presenter extends BasePresenter {

        KankanNewsData getKankanData();

        void loadPage(int page);

        /**
         * The parameter is named channelId here, but the adapter's implementation sends it as the
         * topic id in its query.
         */
        Single<List<KankanNewsItem>> loadTopicNews(String channelId, int page, String afterId);

        void followTopic(String id);

        void unfollowTopic(String id);
    }

    interface View extends BaseView<Presenter> {

        void showLoadingErrorView();

        void showCacheDataAndStartLoad(List<KankanNewsItem> list);

        void showSignInPopup(int reward, ArrayList<Integer> countList);

        void showTopicHeader(KankanTopicData.KankanTopicItem data);

        /**
         * Receives the op value from the follow response; on the follow path it is called before
         * the success toast.
         */
        void followSubTopicSuccess(boolean result);

        void unfollowSubTopicSuccess(boolean result);

        void showTopToast(String toastRes);

        void finishPage();
    }

}
