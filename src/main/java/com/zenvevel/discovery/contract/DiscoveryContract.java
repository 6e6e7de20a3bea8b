/*
 * Presenter–view contract for the discovery screen. The presenter selects tabs, refreshes, and
 * returns a tab's content page as an unsubscribed Single. The view receives tab menu items, an
 * error state, and cached items to show while loading starts.
 */
package com.zenvevel.discovery.contract;

import com.zenvevel.discovery.model.DiscoveryContentItem;
import com.zenvevel.discovery.model.DiscoveryTabListItem;
import com.zenvevel.pandora.BasePresenter;
import com.zenvevel.pandora.BaseView;
import com.zenvevel.pandora.model.Base;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;

public interface DiscoveryContract {

    interface Presenter extends BasePresenter {

        void selectTab(int index);

        /**
         * Returns a Single, so the caller decides when the load runs by subscribing.
         */
        Single<List<Base>> loadContent(int index, int page, int pageSize);

        void refresh();
    }

    interface View extends BaseView<Presenter> {

        void setTopMenuItems(ArrayList<DiscoveryTabListItem> tabs);


        void showLoadingErrorView();

        void showCacheDataAndStartLoad(List<DiscoveryContentItem> list);
    }

}
