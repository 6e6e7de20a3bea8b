/*
 * Declares three body-less POST endpoints under /yz/auth, each returning a BaseResponse that wraps
 * YouzanTokenForOfo as an RxJava Single.
 */
package com.zenvevel.youzan.api;

import com.zenvevel.pandora.network.model.BaseResponse;
import com.zenvevel.youzan.model.YouzanTokenForOfo;

import io.reactivex.Single;

import retrofit2.http.POST;

public interface YouzanApi {

    @POST("/yz/auth/inittoken")
    Single<BaseResponse<YouzanTokenForOfo>> initYouzanToken();

    @POST("/yz/auth/login")
    Single<BaseResponse<YouzanTokenForOfo>> youzanLogin();

    @POST("/yz/auth/logout")
    Single<BaseResponse<YouzanTokenForOfo>> youzanLogout();


}
