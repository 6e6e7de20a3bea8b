/*
 * Contract for a recommendation list: the presenter loads by id, and the view refreshes the list,
 * shows a web view, and receives the item that can be shared.
 */
package com.zenvevel.discovery.contract;

import com.zenvevel.discovery.model.KankanNewsItem;
import com.zenvevel.pandora.BasePresenter;
import com.zenvevel.pandora.BaseView;

import java.util.List;

public interface KankanRecommendContract {


    interface View extends BaseView<KankanRecommendContract.Presenter> {

        void refresh(List<KankanNewsItem> list);

        void showWebView();

        void canShare(KankanNewsItem item);
    }

    interface Presenter extends BasePresenter {

        void loadRecommend(String id);

    }


}
