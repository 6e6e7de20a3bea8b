/*
 * Builds the shared request pipeline. SingleRequestOperator unwraps the response, a
 * TokenExpiredException triggers a token refresh and resubscription, and login-expired errors call
 * the login module's handler on the main thread. The upstream is subscribed on the io scheduler,
 * and results are delivered on the Android main thread.
 */
package com.zenvevel.pandora.network.rxandroid;

import android.text.TextUtils;

import com.zenvevel.pandora.BaseApp;
import com.zenvevel.pandora.PandoraModule;
import so.ofo.labofo.exceptions.LoginExpiredException;
import so.ofo.labofo.exceptions.TokenExpiredException;
import com.zenvevel.pandora.network.model.BaseResponse;
import com.zenvevel.pandora.utils.LogUtil;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.SingleTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.exceptions.CompositeException;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

/**
 * 公共的处理流程
 */
public class SingleRequestTransform<T> implements SingleTransformer<BaseResponse<T>, T> {
    /**
     * Starts false and is set true after the first refresh that returns a token. It is kept per
     * transformer instance and passed to every later refreshToken call made through this instance.
     */
    private boolean tokenRefreshed = false;

    @Override
    public SingleSource<T> apply(Single<BaseResponse<T>> upstream) {
        return upstream.lift(new SingleRequestOperator()).retry(new Predicate<Throwable>() {
            @Override
            public boolean test(@NonNull Throwable throwable) throws Exception {
                // Only TokenExpiredException asks for a retry, and only when refreshToken returns
                // a non-empty token. An empty token makes the predicate throw
                // LoginExpiredException, which stops retrying.
                boolean retry = false;
                LogUtil.error(throwable, "request get exception");
                if (throwable instanceof TokenExpiredException) {
                    if (TextUtils.isEmpty(PandoraModule.getLoginModule().refreshToken(tokenRefreshed))) {
                        throw new LoginExpiredException("can not refresh token, login is expired!!");
                    } else {
                        tokenRefreshed = true;
                        retry = true;
                    }
                }

                return retry;
            }
        }).observeOn(AndroidSchedulers.mainThread()).doOnError(new Consumer<Throwable>() {
            @Override
            public void accept(@NonNull Throwable throwable) throws Exception {
                if (throwable instanceof LoginExpiredException) {
                    PandoraModule.getLoginModule().handleLoginExpired((android.app.Application) PandoraModule.getContext());
                } else if (throwable instanceof CompositeException) {
                    CompositeException e = (CompositeException) throwable;
                    for (Throwable innerErr : e.getExceptions()) {
                        if (innerErr instanceof LoginExpiredException) {
                            PandoraModule.getLoginModule().handleLoginExpired((android.app.Application) PandoraModule.getContext());
                        }
                    }
                }
            }
        }).subscribeOn(Schedulers.io());
    }
}
