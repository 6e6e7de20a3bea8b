/*
 * Loads the current user for a menu screen and hands it to the view. loadMenu fetches user info
 * through UserModule and falls back to the cached user when the fetch fails. It delivers the
 * result on the main thread, and the view's destroy event is composed into the chain so the
 * request is tied to the view. The other contract methods have empty bodies.
 */
package com.zenvevel.usercenter.presenter;

import com.zenvevel.login.ui.LoginManager;
import com.zenvevel.pandora.model.UserInfoV4_user;
import so.ofo.labofo.exceptions.OfoRuntimeException;
import com.zenvevel.pandora.network.rxandroid.CommonSingleObserver;
import com.zenvevel.usercenter.UserModule;
import com.zenvevel.usercenter.contracts.OfoMenuContract;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;

public class OfoMenuPresenter implements OfoMenuContract.Presenter {

    public static final int TIMEOUT_SECONDS = 60;
    private final OfoMenuContract.View view;

    public OfoMenuPresenter(OfoMenuContract.View view) {
        this.view = view;
    }

    @Override
    public void start() {
    }

    @Override
    public void openSettings() {
    }

    @Override
    public void openEnergyHub() {
    }

    @Override
    public void loadMenu() {
        //拉取失败时使用缓存数据，没有缓存则报错
        UserModule.getInstance()
                .fetchUserInfo()
                .onErrorReturn(new Function<Throwable, UserInfoV4_user>() {
                    @Override
                    public UserInfoV4_user apply(@NonNull Throwable throwable) throws Exception {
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
    public void refreshUserInfo() {
        if (!LoginManager.getInstance().isLoggedIn()) {
        }
    }

}
