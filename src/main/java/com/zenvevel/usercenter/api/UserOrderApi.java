/*
 * Declares two Retrofit order calls. getOrderInfo fetches the OrderInfoV4 model for an order
 * number, and travelComment posts a comment for that order and returns a BaseResponse without a
 * typed payload.
 */
package com.zenvevel.usercenter.api;

import com.zenvevel.pandora.network.model.BaseResponse;
import com.zenvevel.usercenter.model.Response;

import io.reactivex.Single;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface UserOrderApi {
    @FormUrlEncoded
    @POST("/ofo/Api/v4/orderInfo")
    Single<BaseResponse<Response.OrderInfoV4>> getOrderInfo(@Field("ordernum") String orderNum);

    @FormUrlEncoded
    @POST("/ofo/Api/path/user/comment")
    Single<BaseResponse> travelComment(@Field("ordernum") String orderNum, @Field("comment") String comment);
}
