/*
 * Declares one Retrofit call that posts an order number and a gsc string to the journey path
 * endpoint and emits the parsed GetTripPath model.
 */
package com.zenvevel.usercenter.api;

import com.zenvevel.pandora.network.model.BaseResponse;
import com.zenvevel.usercenter.model.Response;

import io.reactivex.Single;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface UserPathApi {
    @FormUrlEncoded
    @POST("/ofo/Api/journeyPath")
    Single<BaseResponse<Response.GetTripPath>> getTripPath(@Field("ordernum") String ordernum, @Field("gsc") String gsc);
}
