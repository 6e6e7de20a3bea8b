/*
 * Retrofit interface for the ads and enterprise endpoints. All methods POST a JSON body and return
 * a Single of a BaseResponse wrapper; CommercialApiUtils unwraps these for callers.
 */
package com.zenvevel.commercial.api;

import com.zenvevel.commercial.model.BusinessAdsInfo;
import com.zenvevel.commercial.model.BusinessAdsLogInfo;
import com.zenvevel.commercial.model.BusinessAdsRequest;
import com.zenvevel.commercial.model.EnterpriseInfo;
import com.zenvevel.commercial.model.EnterpriseInfoRequest;
import com.zenvevel.commercial.model.Overview;
import com.zenvevel.commercial.model.OverviewRequest;
import com.zenvevel.pandora.network.model.BaseResponse;

import io.reactivex.Single;

import java.util.HashMap;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface CommercialApi
{
    /**
     * 获取广告
     *
     * @param param 参数
     * @return 广告对象
     */
    @POST("/ads/getAd")
    Single<BaseResponse<BusinessAdsInfo>> getBusinessAd(@Body BusinessAdsRequest param);

    /**
     * get splash ad
     */
    @POST("/ads/getAd?slot=splash")
    Single<BaseResponse<BusinessAdsInfo>> getBusinessAdForSplash(@Body BusinessAdsRequest param);

    /**
     * send adLog
     *
     * @param params 参数
     * @return 广告埋点
     */
    @POST("/ads/adLog")
    Single<BaseResponse<BusinessAdsLogInfo>> adLog(@Body HashMap<String, Object> params);

    /**
     * EnterpriseIAnnualCardManager fetches enterprise info through CommercialB2BApi's
     * "/businessCard" path, not this one.
     */
    @POST("/eap/getEnterpriseInfo")
    Single<BaseResponse<EnterpriseInfo>> enterpriseInfo(@Body EnterpriseInfoRequest body);

    /**
     * Takes an OverviewRequest built from an array of resource names by
     * CommercialApiUtils.fetchOverview.
     */
    @POST("/ads/overview")
    Single<BaseResponse<Overview>> overview(@Body OverviewRequest body);

}
