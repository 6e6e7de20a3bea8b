/*
 * Declares a Retrofit endpoint that form-posts latitude, longitude, page and page size and returns
 * one page of messages, wrapped in BaseResponse, as a Single.
 */
package com.zenvevel.messagecenter.api;

import com.zenvevel.messagecenter.model.MessageWraper;
import com.zenvevel.pandora.network.model.BaseResponse;

import io.reactivex.Single;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface MessageCenterApi {

    @FormUrlEncoded
    @POST("/ofo/Api/notice")
    Single<BaseResponse<MessageWraper>> refreshMessage(@Field("lat") double lat, @Field("lng") double lng,
                                                       @Field("page") int page, @Field("pageSize") int pageSize);
}
