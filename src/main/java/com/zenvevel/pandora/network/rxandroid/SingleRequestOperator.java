/*
 * Works like the BaseResult-unwrapping operator, but uses the BaseResponse payload directly and
 * accepts two response layouts. Upstream errors are mapped to typed exceptions by type. Each
 * successful response goes through handleResponse, which emits values or data, or else one
 * exception.
 */
package com.zenvevel.pandora.network.rxandroid;

import android.text.TextUtils;

import com.zenvevel.pandora.PandoraModule;
import so.ofo.labofo.exceptions.LoginExpiredException;
import so.ofo.labofo.exceptions.NetworkConnectionException;
import so.ofo.labofo.exceptions.OfoRuntimeException;
import so.ofo.labofo.exceptions.RequestIllegalException;
import so.ofo.labofo.exceptions.TokenExpiredException;
import com.zenvevel.pandora.network.exception.UnExpectedException;
import com.zenvevel.pandora.network.model.BaseResponse;

import io.reactivex.SingleObserver;
import io.reactivex.SingleOperator;
import io.reactivex.disposables.Disposable;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.net.UnknownServiceException;

import retrofit2.HttpException;

public class SingleRequestOperator<T> implements SingleOperator<T, BaseResponse<T>> {
    @Override
    public SingleObserver<? super BaseResponse<T>> apply(final SingleObserver<? super T> downstream) throws Exception {
        return new SingleObserver<BaseResponse<T>>() {
            @Override
            public void onSubscribe(Disposable d) {
                downstream.onSubscribe(d);
            }

            @Override
            public void onSuccess(BaseResponse<T> tBaseResponse) {
                handleResponse(tBaseResponse);
            }

            @Override
            public void onError(Throwable e) {
                // OfoRuntimeException passes unchanged, the network-type failures including
                // Retrofit HttpException become NetworkConnectionException, and anything else is
                // wrapped in RequestIllegalException.
                if (e instanceof OfoRuntimeException) {
                    downstream.onError(e);
                } else if (e instanceof SocketTimeoutException
                        || e instanceof SocketException
                        || e instanceof UnknownHostException
                        || e instanceof UnknownServiceException
                        || e instanceof HttpException) {
                    downstream.onError(new NetworkConnectionException(e));
                } else {
                    downstream.onError(new RequestIllegalException(e));
                }
            }

            public void handleResponse(BaseResponse<T> response) {
                // Token codes are checked before success. 2000008 and 10003 produce the same
                // exceptions whatever the other fields hold, and 10003 splits on whether a refresh
                // token is stored.
                if (response.errorCode == 2000008) {
                    downstream.onError(new LoginExpiredException("refresh token is expired"));
                } else if (response.errorCode == 10003) {
                    if (TextUtils.isEmpty(PandoraModule.getLoginModule().getRefreshToken())) {
                        downstream.onError(new LoginExpiredException("have no refresh token"));
                    } else {
                        downstream.onError(new TokenExpiredException());
                    }
                } else if ((response.errorCode == 200 || response.code == 200) && response.values != null) {
                    downstream.onSuccess(response.values);
                } else if (response.errorCode == 0 && response.errors == null) {
                    downstream.onSuccess(response.data);
                } else {
                    downstream.onError(new UnExpectedException(response));
                }
            }
        };
    }
}
