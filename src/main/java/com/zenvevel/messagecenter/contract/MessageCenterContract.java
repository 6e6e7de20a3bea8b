/*
 * Defines the view–presenter pair for the message list: the presenter loads cached messages and
 * pages of messages mixed with ads, and the view shows them, shows an error state, or opens a
 * link.
 */
package com.zenvevel.messagecenter.contract;

import com.zenvevel.messagecenter.model.Message;
import com.zenvevel.pandora.BasePresenter;
import com.zenvevel.pandora.BaseView;
import com.zenvevel.pandora.model.Base;

import io.reactivex.Single;

import java.util.List;

public interface MessageCenterContract {

    interface View extends BaseView<Presenter> {
        void showCacheDataAndStartLoad(List<Message> messages);

        void showLoadingErrorView();

        void router(String url, String title);
    }

    interface Presenter extends BasePresenter {
        Single<List<Base>> fetchMessages(int page, int size, int currentListSize);

        void handleLoadError(int page);

        void showCachedMessages();
    }
}
