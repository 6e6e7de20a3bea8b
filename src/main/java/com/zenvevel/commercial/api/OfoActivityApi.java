/*
 * Retrofit interface for location-based requests, used by ActivityApiUtils. Both methods send a
 * latitude and longitude and return a BaseResponse-wrapped payload.
 */
package com.zenvevel.commercial.api;

import com.zenvevel.commercial.model.BlueBarResponse;
import com.zenvevel.commercial.model.Response;
import com.zenvevel.pandora.network.model.BaseResponse;

import io.reactivex.Single;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface OfoActivityApi {

    /**
     * Sends coordinates as form-encoded fields named "lat" and "lng".
     */
    @FormUrlEncoded
    @POST("/rideco/Api/v2/ads/")
    Single<BaseResponse<Response.Ads_v2>> getAdvices(@Field("lat") Float lat,
                                                     @Field("lng") Float lng);

    /**
     * Sends the same coordinates as multipart parts instead of form fields.
     */
    @Multipart
    @POST("/rideco/Api/v5/blueBar")
    Single<BaseResponse<BlueBarResponse.BlueBar>> getBlueBarStatus(@Part("lat") Float lat,
                                                                   @Part("lng") Float lng);
}
