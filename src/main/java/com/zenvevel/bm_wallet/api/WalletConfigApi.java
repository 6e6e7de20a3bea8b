/*
 * Retrofit definition of the wallet page request: a form-encoded POST carrying latitude, longitude
 * and the JSON list of read records as newMsgData, answered with wrapped WalletData.
 */
package com.zenvevel.bm_wallet.api;

import com.zenvevel.bm_wallet.module.WalletData;
import com.zenvevel.pandora.network.model.BaseResponse;

import io.reactivex.Single;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface WalletConfigApi {
    /**
     * 获取钱包页面信息
     * @param lat 当前位置的纬度
     * @param lng 当前位置的经度
     * @param newMsg 已读红点信息
     */
    @POST("/webpage/wallet")
    @FormUrlEncoded
    Single<BaseResponse<WalletData>> getWalletData(@Field("lat") double lat, @Field("lng") double lng, @Field("newMsgData") String newMsg);
}
