/*
 * Contract for the screen that loads channel names; the view either shows the loaded
 * GlanceChannelNameData or an error state.
 */
package com.zenvevel.discovery.contract;

import com.zenvevel.discovery.model.GlanceChannelNameData;
import com.zenvevel.pandora.BasePresenter;
import com.zenvevel.pandora.BaseView;

public interface GlanceContract {

    interface Presenter extends BasePresenter {

        void loadChannelName();

    }


    interface View extends BaseView<Presenter> {

        void showLoadingErrorView();


        void showChannelName(GlanceChannelNameData channelNames);
    }
}
