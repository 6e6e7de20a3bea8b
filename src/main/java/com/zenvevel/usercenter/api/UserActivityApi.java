/*
 * Declares one Retrofit call that posts an order number under the lower-case ordernum field and
 * emits a Single holding the ShareKey model.
 */
package com.zenvevel.usercenter.api;

import com.zenvevel.pandora.network.model.BaseResponse;
import com.zenvevel.usercenter.model.Response;

import io.reactivex.Single;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface UserActivityApi {
    @FormUrlEncoded
    @POST("/ofo/Api/shareOrder")
    Single<BaseResponse<Response.ShareKey>> getShareKey(@Field("ordernum") String orderNum);
}
