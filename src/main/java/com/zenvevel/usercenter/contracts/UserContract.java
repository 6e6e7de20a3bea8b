/*
 * Declares the view and presenter pair for a user center page. The presenter loads and refreshes
 * user info, loads the menu list and handles item clicks. The view shows avatar, nickname, credit,
 * tips, the auth button, a red dot and the menu, and exposes its Activity.
 */
package com.zenvevel.usercenter.contracts;

import android.app.Activity;

import com.zenvevel.pandora.BasePresenter;
import com.zenvevel.pandora.BaseView;
import com.zenvevel.usercenter.model.MenuContainer;
import com.zenvevel.usercenter.model.MenuItem;

import java.util.List;

public interface UserContract {

    public interface View extends BaseView<Presenter> {

        void showAvatar(String path);

        void showTips(String tips);

        void hideTips();

        void showNickName(String name);

        void showVipLogo();

        void showNicknameSensitive(String name);

        void stopRefreshing();

        /**
         * The credit score arrives as a string while the level is an int.
         */
        void showCreditInfo(String creditScore, int creditLevel);

        void hideCreditInfo();

        void showLoadingErrorView();

        Activity getActivity();

        void showAuthBtn();

        void hideAuthBtn();

        void changePageRedDotStatus(boolean isNeedToShow);

        void clearMenuList();

        /**
         * The view gets whole containers, but clicks come back to the presenter as a single
         * MenuItem.
         */
        void showMenuList(List<MenuContainer> menuContainers);
    }

    public interface Presenter extends BasePresenter {

        void loadUserInfo();

        void refreshUserInfo();

        void onMenuItemClick(MenuItem item);

        void loadMenuList();
    }

}
