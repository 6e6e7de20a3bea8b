/*
 * Retrofit interface for the shared resource query, reached through CommercialModule.baseApi() by
 * CommercialApiUtils.fetchResource.
 */
package com.zenvevel.commercial.api;

import com.zenvevel.commercial.model.ResourceInfoRequest;
import com.zenvevel.commercial.model.ResourceInfoWrap;
import com.zenvevel.pandora.network.model.BaseResponse;

import io.reactivex.Single;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * server common api
 */
public interface OfoBaseApi
{
    /**
     * Posts the ResourceInfoRequest as the body and returns the matching ResourceInfoWrap in a
     * BaseResponse.
     */
    @POST("/rideco/Api/resource/query")
    Single<BaseResponse<ResourceInfoWrap>> getResource(@Body ResourceInfoRequest param);
}
