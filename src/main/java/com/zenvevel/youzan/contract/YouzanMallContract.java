/*
 * Pairs the presenter and view for the Youzan mall screen: the presenter drives login and logout,
 * and the view receives a YouzanToken or an error signal.
 */
package com.zenvevel.youzan.contract;

import com.zenvevel.pandora.BasePresenter;
import com.zenvevel.pandora.BaseView;
import com.youzan.androidsdk.YouzanToken;

public interface YouzanMallContract {
    interface Presenter extends BasePresenter {
        void login();
        void logout();
        void onPause();
        void detachView();
    }

    interface View extends BaseView<Presenter> {
        void youzanLoginOnSuccess(YouzanToken token);
        void youzanShowOnError();
    }
}
