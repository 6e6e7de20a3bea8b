/*
 * Wraps commercial API calls in Rx Singles. requestSplashAds narrows the multi-slot response to
 * the AdInfo of the first requested slot. It does this by reading the BusinessAdsInfo field whose
 * name equals that slot id, and it turns a response without ads for that slot into an error.
 * requestResourceInfo only moves delivery to the Android main thread.
 */
package com.zenvevel.commercial.utils;

import com.zenvevel.commercial.api.CommercialApiUtils;
import com.zenvevel.commercial.model.AdInfo;
import com.zenvevel.commercial.model.BusinessAdsInfo;
import com.zenvevel.commercial.model.BusinessAdsRequest;
import com.zenvevel.commercial.model.ResourceInfoRequest;
import com.zenvevel.commercial.model.ResourceInfoWrap;
import com.zenvevel.pandora.utils.ListUtils;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.lang.reflect.Field;

public class CommercialApiWrap {
    public static Single<AdInfo> requestSplashAds(BusinessAdsRequest businessAdsRequest) {
        // Only the first slot id is used, and an empty array throws here before any request is
        // made.
        final String slotId = businessAdsRequest.adslotIds[0];
        return CommercialApiUtils.fetchBusinessAd(businessAdsRequest)
                .filter(new Predicate<BusinessAdsInfo>() {
                    @Override
                    public boolean test(BusinessAdsInfo businessAdsInfo) throws Exception {
                        return hasSlotAds(businessAdsInfo);
                    }

                    /*判断是否有该广告位的值*/
                    public boolean hasSlotAds(BusinessAdsInfo businessAdsInfo) throws Exception {
                        if (businessAdsInfo == null) {
                            return false;
                        }
                        /*按广告位id反射读取BusinessAdsInfo中的同名字段*/
                        Field adsInfo = businessAdsInfo.getClass().getDeclaredField(slotId);
                        return !(adsInfo.get(businessAdsInfo) == null
                                || ListUtils.isEmpty(((AdInfo) adsInfo.get(businessAdsInfo)).ads));
                    }
                })
                .map(new Function<BusinessAdsInfo, AdInfo>() {
                    @Override
                    public AdInfo apply(BusinessAdsInfo businessAdsInfo) throws Exception {
                        return getSlotAd(businessAdsInfo);
                    }

                    public AdInfo getSlotAd(BusinessAdsInfo businessAdsInfo) throws Exception {
                        Field adsInfo = businessAdsInfo.getClass().getDeclaredField(slotId);
                        return (AdInfo) adsInfo.get(businessAdsInfo);
                    }
                }).toSingle();
    }


    public static Single<ResourceInfoWrap> requestResourceInfo(ResourceInfoRequest request) {
        // requestSplashAds sets no scheduler, whereas this call delivers its result on the Android
        // main thread.
        return CommercialApiUtils.fetchResource(request).observeOn(AndroidSchedulers.mainThread());
    }
}
