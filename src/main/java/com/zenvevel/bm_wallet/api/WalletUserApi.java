/*
 * Retrofit POST with no parameters that returns a wrapped WalletBalance, whose info holds the
 * balance and its status.
 */
package com.zenvevel.bm_wallet.api;

import com.zenvevel.bm_wallet.module.WalletBalance;
import com.zenvevel.pandora.network.model.BaseResponse;

import io.reactivex.Single;

import retrofit2.http.POST;

public interface WalletUserApi {
    @POST("/ofo/Api/v4/info/wallet")
    Single<BaseResponse<WalletBalance>> getWalletBalance();

}
