/*
 * Declares the view and presenter pair for an order detail screen keyed by order id strings. The
 * presenter loads user info and one order and sends a comment, and the view shows the results,
 * errors and failures.
 */
package com.zenvevel.usercenter.contracts;

import android.support.v4.app.FragmentActivity;

import com.zenvevel.pandora.BasePresenter;
import com.zenvevel.pandora.BaseView;
import com.zenvevel.pandora.model.UserInfoV4_user;
import com.zenvevel.usercenter.model.OrderInfoV4;

public interface ReiseKarteDetailContract {

    public interface View extends BaseView<Presenter> {
        void refreshByUserInfo(UserInfoV4_user userInfo);

        FragmentActivity activity();

        void showTravelCommentView(int isComment);

        void controlReiseKarteShowStatus(OrderInfoV4 orderInfoV4);

        void showLoadingErrorView();

        void showFailed();
    }

    public interface Presenter extends BasePresenter {
        void loadUserInfo();

        /**
         * Loads one order by its id.
         */
        void loadOrderDetail(String orderid);

        /**
         * commentNum is an int sent with the same order id string that loadOrderDetail takes.
         */
        void commentTravel(String orderid, int commentNum);
    }
}
