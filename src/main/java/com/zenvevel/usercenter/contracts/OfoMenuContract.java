/*
 * Declares the view and presenter pair for a menu screen. BaseView<Presenter> binds the view to
 * this Presenter, and the view takes user info, an energy hub URL and lends its FragmentActivity.
 */
package com.zenvevel.usercenter.contracts;

import android.support.v4.app.FragmentActivity;

import com.zenvevel.pandora.BasePresenter;
import com.zenvevel.pandora.BaseView;
import com.zenvevel.pandora.model.UserInfoV4_user;

public interface OfoMenuContract {

    public interface View extends BaseView<Presenter> {
        void refreshByUserInfo(UserInfoV4_user userInfo);

        FragmentActivity activity();

        void startEnergyHub(String url);
    }

    public interface Presenter extends BasePresenter {
        void refreshUserInfo();

        void openSettings();

        void openEnergyHub();

        void loadMenu();
    }

}
