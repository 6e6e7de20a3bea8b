/*
 * DiscoveryCommercialManager fetches banner ads for the discovery feed and handles clicks on them.
 * Fetching builds a paged request for the "exploreBanner" slot and maps the response to its ad
 * list. A click forwards the ad to the click handler, copies its token and reports the touch.
 */
package com.zenvevel.commercial.discovery;

import android.text.TextUtils;

import com.zenvevel.commercial.model.AdInfo;
import com.zenvevel.commercial.model.BusinessAdsRequest;
import com.zenvevel.commercial.model.Feed;
import com.zenvevel.commercial.utils.CommercialApiWrap;
import com.zenvevel.commercial.utils.CommercialCommonUtils;
import com.zenvevel.commercial.utils.ReportUtils;
import com.zenvevel.pandora.activities.base.BaseActivity;
import com.zenvevel.pandora.model.Base;
import com.zenvevel.pandora.model.commercial.AdDetail;
import com.zenvevel.pandora.utils.LogUtil;

import io.reactivex.Single;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DiscoveryCommercialManager {

    public static Single<ArrayList<AdDetail>> fetchDiscoveryAds(int pageNum, int pageSize, int startIndex) {
        BusinessAdsRequest businessAdsRequest = new BusinessAdsRequest(new String[]{"exploreBanner"});
        businessAdsRequest.reqType = 0;
        Feed feed = new Feed();
        feed.pageNum = pageNum;
        feed.pageSize = pageSize;
        feed.startIndex = startIndex;
        businessAdsRequest.feed = feed;
        // Uses the same request helper as other slots; the mapping returns the response's ads list
        // as is, without copying or filtering it.
        return CommercialApiWrap.requestSplashAds(businessAdsRequest).map(new Function<AdInfo,
                ArrayList<AdDetail>>() {
            @Override
            public ArrayList<AdDetail> apply(AdInfo adInfo) throws Exception {
                ArrayList<AdDetail> ads = adInfo.ads;
                return ads;
            }
        });
    }

    /**
     * Items that are not AdDetail, or a null activity, are ignored. Any Throwable from the click
     * steps is caught and logged, so a failing report cannot crash the click.
     */
    public static void onDiscoveryItemClick(BaseActivity activity, Base base) {
        try {
            if (activity != null && base != null && base instanceof AdDetail) {
                AdDetail detail = (AdDetail) base;
                Map<String, String> map = new HashMap<>();
                map.put("slotId", "exploreBanner");
                map.put("adId", detail.adId);
                // Each map entry turns into "key=value", so args read like
                // "slotId=exploreBanner&adId=42", but HashMap gives no fixed order for the pairs.
                String args = TextUtils.join("&", map.entrySet());
                CommercialCommonUtils.handleAdClick(activity, detail.targetUrl, args, detail);
                CommercialCommonUtils.copyToClipboard(detail.isCopy2Cp, detail.zhiToken);
                ReportUtils.reportAdTouch(detail.clickUrl, 0L, null, null, 0, 0, detail.realPosition);
            }
        } catch (Throwable t) {
            LogUtil.error("discoveryItemClick %s", t);
        }
    }
}
