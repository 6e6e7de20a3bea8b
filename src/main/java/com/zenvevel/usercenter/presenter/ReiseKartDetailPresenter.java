/*
 * Drives a trip detail screen through three independent requests. loadUserInfo fetches the user,
 * falls back to the cached user on failure, and refreshes the view. loadOrderDetail fetches one
 * order by id, unwraps its info and lets the view choose what to show, or shows a loading error
 * view. commentTravel posts a numeric rating and shows it back on success. Each chain is composed
 * with the view's destroy event and reaches the view on the main thread.
 */
package com.zenvevel.usercenter.presenter;

import com.zenvevel.pandora.model.UserInfoV4_user;
import so.ofo.labofo.exceptions.OfoRuntimeException;
import com.zenvevel.pandora.network.rxandroid.CommonSingleObserver;
import com.zenvevel.pandora.network.rxandroid.SingleRequestTransform;
import com.zenvevel.pandora.utils.LogUtil;
import com.zenvevel.usercenter.UserModule;
import com.zenvevel.usercenter.contracts.ReiseKarteDetailContract;
import com.zenvevel.usercenter.model.OrderInfoV4;
import com.zenvevel.usercenter.model.Response;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public class ReiseKartDetailPresenter implements ReiseKarteDetailContract.Presenter {

    private final ReiseKarteDetailContract.View view;

    public ReiseKartDetailPresenter(ReiseKarteDetailContract.View view) {
        this.view = view;
    }

    @Override
    public void start() {
    }

    @Override
    public void loadUserInfo() {
        UserModule.getInstance()
                .fetchUserInfo()
                .onErrorReturn(new Function<Throwable, UserInfoV4_user>() {
                    @Override
                    public UserInfoV4_user apply(@NonNull Throwable throwable) throws Exception {
                        // A fetch error becomes the cached user when one exists, so the view may
                        // show older data. Only with no cache does the wrapped error reach onError
                        // and showErrorTip.
                        if (UserModule.getInstance().getCachedUser() == null) {
                            throw new OfoRuntimeException(throwable);
                        }
                        return UserModule.getInstance().getCachedUser();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .compose(view.getDestroyEvent())
                .subscribe(new CommonSingleObserver<UserInfoV4_user>() {
                    @Override
                    public void onSuccess(UserInfoV4_user userInfo) {
                        super.onSuccess(userInfo);
                        view.refreshByUserInfo(userInfo);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        showErrorTip(e);
                    }
                });
    }

    @Override
    public void loadOrderDetail(String reiseKarteId) {
        UserModule.getInstance()
                .getUserOrderApi()
                .getOrderInfo(reiseKarteId)
                .compose(new SingleRequestTransform())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(view.getDestroyEvent())
                .map(new Function<Response.OrderInfoV4, OrderInfoV4>() {
                    @Override
                    public OrderInfoV4 apply(@NonNull Response.OrderInfoV4 orderInfoV4RestfulResponse) throws Exception {
                        return orderInfoV4RestfulResponse.info;
                    }
                })
                .subscribe(new CommonSingleObserver<OrderInfoV4>() {
                    @Override
                    public void onSuccess(OrderInfoV4 orderInfo) {
                        super.onSuccess(orderInfo);
                        view.controlReiseKarteShowStatus(orderInfo);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Any failure, including a null info, switches to the loading error view
                        // instead of showing a tip.
                        view.showLoadingErrorView();
                    }
                });
    }

    @Override
    public void commentTravel(String reiseKarteId, final int commentNum) {
        UserModule.getInstance()
                .getUserOrderApi()
                .travelComment(reiseKarteId, String.valueOf(commentNum))
                .compose(new SingleRequestTransform())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(view.getDestroyEvent())
                .subscribe(new CommonSingleObserver<Object>() {
                    @Override
                    public void onSuccess(Object values) {
                        super.onSuccess(values);
                        // The callback shows the same commentNum that was sent, captured as a
                        // final parameter.
                        view.showTravelCommentView(commentNum);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // A failure is logged and the view shows its failure state; the rating is
                        // not sent again.
                        LogUtil.error("travel comment failed");
                        view.showFailed();
                    }
                });
    }

}
