/*
 * Retrofit interface with one POST to "/businessCard/getEnterpriseInfo", returning EnterpriseInfo
 * in a BaseResponse. EnterpriseIAnnualCardManager.refreshEnterpriseCard calls it through
 * CommercialModule.b2bApi().
 */
package com.zenvevel.commercial.api;

import com.zenvevel.commercial.model.EnterpriseInfo;
import com.zenvevel.commercial.model.EnterpriseInfoRequest;
import com.zenvevel.pandora.network.model.BaseResponse;

import io.reactivex.Single;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface CommercialB2BApi
{
    @POST("/businessCard/getEnterpriseInfo")
    Single<BaseResponse<EnterpriseInfo>> enterpriseInfo(@Body EnterpriseInfoRequest body);
}
