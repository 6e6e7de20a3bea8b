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

        /**
         * The comment state is passed as an int flag, not a boolean.
         */
        void showTravelCommentView(int isComment);

        void controlReiseKarteShowStatus(OrderInfoV4 orderInfoV4);

        void showLoadingErrorView();

        void showFailed();
    }

    public interface Presenter extends BasePresenter {
        void loadOrderDetail();

        /**
         * The overloads differ only in how much the caller supplies: nothing, an order id, or an
         * order id plus an auto-lock flag.
         */
        void loadOrderDetail(String orderid);

        void loadOrderDetail(String orderid, int isAutoLock);
    }
}
