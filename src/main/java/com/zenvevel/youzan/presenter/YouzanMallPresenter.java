/*
 * Requests Youzan credentials from the backend and hands them to the mall view. login and logout
 * each send a POST through the shared YouzanApi, run it on the io scheduler and handle the result
 * on the main thread. A successful login becomes a YouzanToken for the view, while the logout
 * result is ignored.
 */
package com.zenvevel.youzan.presenter;

import com.zenvevel.pandora.network.rxandroid.CommonSingleObserver;
import com.zenvevel.pandora.network.rxandroid.SingleRequestTransform;
import com.zenvevel.pandora.utils.LogUtil;
import com.zenvevel.youzan.api.YouzanHttpService;
import com.zenvevel.youzan.contract.YouzanMallContract;
import com.zenvevel.youzan.model.YouzanTokenForOfo;
import com.youzan.androidsdk.YouzanToken;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class YouzanMallPresenter implements YouzanMallContract.Presenter {

    private static final String TAG = "YouzanMallPresenter";

    /**
     * Set by the constructor and cleared by detachView, so it may be null when a response arrives.
     */
    private YouzanMallContract.View view;

    public YouzanMallPresenter(YouzanMallContract.View view) {
        this.view = view;
    }

    @Override
    public void start() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void login() {

        // The request runs on the io scheduler, and callbacks are moved to the main thread so the
        // view can be updated from them.
        YouzanHttpService.getYouzanApi().youzanLogin()
                .compose(new SingleRequestTransform())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSingleObserver<YouzanTokenForOfo>() {
                    @Override
                    public void onSuccess(YouzanTokenForOfo youzanTokenForOfo) {
                        super.onSuccess(youzanTokenForOfo);

                        // Copies the three backend fields one-to-one into the SDK token type.
                        YouzanToken token= new YouzanToken();
                        token.setAccessToken(youzanTokenForOfo.access_token);
                        token.setCookieKey(youzanTokenForOfo.cookie_key);
                        token.setCookieValue(youzanTokenForOfo.cookie_value);

                        // Drops responses that arrive after detachView has cleared the view.
                        if (view != null) {
                            view.youzanLoginOnSuccess(token);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // After the base observer handles the error, it is only logged, and the
                        // view is not called.
                        LogUtil.debug(TAG, "youzan login error");
                    }
                });
    }

    @Override
    public void logout() {
        YouzanHttpService.getYouzanApi().youzanLogout()
                .compose(new SingleRequestTransform())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSingleObserver<YouzanTokenForOfo>() {

                    // The logout response body is not used.
                    @Override
                    public void onSuccess(YouzanTokenForOfo youzanTokenForOfo) {
                        super.onSuccess(youzanTokenForOfo);

                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    @Override
    public void detachView() {
        if (view != null) {
            view = null;
        }
    }
}
