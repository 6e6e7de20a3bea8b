/*
 * Declares the Retrofit endpoint that posts location, paging, an md5 and an activity code as form
 * fields and returns the discovery page as an RxJava Single.
 */
package com.zenvevel.discovery.network;

import com.zenvevel.discovery.model.DiscoveryData;
import com.zenvevel.pandora.network.model.BaseResponse;

import io.reactivex.Single;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * File Name: DiscoveryApi
 * Fully Qualified Name: com.zenvevel.discovery.network.DiscoveryApi
 */
public interface DiscoveryApi {

    /**
     * Form-encoded POST where each parameter becomes one form field.
     */
    @FormUrlEncoded
    @POST("/ofo/Api/discover")
    Single<BaseResponse<DiscoveryData>> getDiscoveryData(@Field("lat") double latitude, @Field
            ("lng") double longitude, @Field("page") int page, @Field("pageSize") int pageSize,
            @Field("md5") String lastMd5, @Field("activityCode") String activityCode);

}
