/*
 * Static entry points that call CommercialModule's Retrofit services and return Singles of the
 * unwrapped payload. Each Single subscribes on the io scheduler. The two getAd calls unwrap with
 * lift(SingleRequestOperator), while the ad log, overview and resource calls use
 * compose(SingleRequestTransform). sendAdLog also stamps each log request with a fresh id and an
 * API version.
 */
package com.zenvevel.commercial.api;

import com.zenvevel.commercial.CommercialModule;
import com.zenvevel.commercial.model.BlueBarResponse;
import com.zenvevel.commercial.model.BusinessAdsInfo;
import com.zenvevel.commercial.model.BusinessAdsLogInfo;
import com.zenvevel.commercial.model.BusinessAdsRequest;
import com.zenvevel.commercial.model.Overview;
import com.zenvevel.commercial.model.OverviewRequest;
import com.zenvevel.commercial.model.ResourceInfoRequest;
import com.zenvevel.commercial.model.ResourceInfoWrap;
import com.zenvevel.discovery.utils.UniqueIdUtils;
import com.zenvevel.pandora.network.rxandroid.SingleRequestOperator;
import com.zenvevel.pandora.network.rxandroid.SingleRequestTransform;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

public class CommercialApiUtils
{
    /**
     * 蓝条状态
     */
    public static Single<BlueBarResponse.BlueBar> getNearbyBlueBar() {
        // Passes 60 as the location accuracy that ActivityApiUtils hands to LocateHelper.locate.
        return ActivityApiUtils.getNearbyBlueBar(60)
                .subscribeOn(Schedulers.io());
    }

    /**
     * 查看广告
     */
    public static Single<BusinessAdsInfo> fetchBusinessAd(BusinessAdsRequest param) {
        // Same body as the splash variant; the only difference is which endpoint is called.
        return CommercialModule.getInstance().commercialApi().getBusinessAd(param)
                .lift(new SingleRequestOperator()).subscribeOn(Schedulers.io());
    }

    /**
     * 查看开屏广告
     */
    public static Single<BusinessAdsInfo> fetchBusinessAdForSplash(BusinessAdsRequest param) {
        return CommercialModule.getInstance().commercialApi().getBusinessAdForSplash(param)
                .lift(new SingleRequestOperator()).subscribeOn(Schedulers.io());
    }

    /**
     * 广告的点击和消费
     *
     * @param param 参数
     * @return 结果
     */
    public static Single<BusinessAdsLogInfo> sendAdLog(HashMap<String, Object> param) {
        // Writes into the caller's map, so the map keeps these entries after the call. A
        // "requestId" or "apiVersion" the caller already set is overwritten, and a new unique id
        // is generated on every call.
        param.put("requestId", UniqueIdUtils.generateUniqueId());
        param.put("apiVersion", "1.4");
        return CommercialModule.getInstance().commercialApi().adLog(param)
                .subscribeOn(Schedulers.io()).compose(new SingleRequestTransform());
    }

    /**
     * 资源取值
     */
    public static Single<Overview> fetchOverview(String res[]) {
        // The whole res array goes into one OverviewRequest, so every resource is fetched in a
        // single call.
        OverviewRequest request = new OverviewRequest(res);
        return CommercialModule.getInstance().commercialApi().overview(request)
                .subscribeOn(Schedulers.io()).compose(new SingleRequestTransform());
    }

    public static Single<ResourceInfoWrap> fetchResource(ResourceInfoRequest param) {
        // Uses baseApi, the OfoBaseApi service, rather than commercialApi.
        return CommercialModule.getInstance().baseApi().getResource(param)
                .subscribeOn(Schedulers.io()).compose(new SingleRequestTransform());
    }
}
