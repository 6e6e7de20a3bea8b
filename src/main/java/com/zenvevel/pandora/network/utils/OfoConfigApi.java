/*
 * Declares a Retrofit endpoint that form-posts a cid and a numeric id to the download-success path
 * and returns one BaseResponse through an RxJava Single.
 */
package com.zenvevel.pandora.network.utils;

import com.zenvevel.pandora.network.model.BaseResponse;

import io.reactivex.Single;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface OfoConfigApi {

    @FormUrlEncoded
    @POST("/ofo/Api/app/downloadSuccess")
    Single<BaseResponse> sendAppDownloadSuccess(@Field("cid") String cid, @Field("id") long id);
}
