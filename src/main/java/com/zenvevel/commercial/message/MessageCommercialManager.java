/*
 * Loads and handles ads for the message slot. loadMessageAds builds a BusinessAdsRequest for that
 * slot, marks it for display, attaches the paging values in a Feed, and maps the returned AdInfo
 * to its ads list. handleAdClick ignores anything but an AdDetail with an activity. It passes the
 * target URL and a slot/ad query string to the shared click handler, then reports the touch using
 * the ad's click URL.
 */
package com.zenvevel.commercial.message;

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

import io.reactivex.Single;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 消息广告总入口
 */
public class MessageCommercialManager {

    public static Single<ArrayList<AdDetail>> loadMessageAds(int pageNum, int pageSize, int startIndex) {
        BusinessAdsRequest request = new BusinessAdsRequest(new String[]{BusinessAdsRequest.MESSAGE_ADS_TYPE});
        request.reqType = BusinessAdsRequest.REQUEST_FOR_SHOW;

        Feed feed = new Feed();
        feed.pageNum = pageNum;
        feed.pageSize = pageSize;
        feed.startIndex = startIndex;
        request.feed = feed;

        return CommercialApiWrap.requestSplashAds(request)
                .map(new Function<AdInfo, ArrayList<AdDetail>>() {
                    @Override
                    public ArrayList<AdDetail> apply(AdInfo adInfo) throws Exception {
                        // RxJava 2 rejects a null from map, so a null ads list ends the Single
                        // with an error rather than an empty list.
                        return adInfo.ads;
                    }
                });
    }

    public static void handleAdClick(BaseActivity activity, Base message) {
        if (activity == null || message == null
                || !(message instanceof AdDetail)) {
            return;
        }

        AdDetail adDetail = (AdDetail) message;

        HashMap<String, Object> extraMap = new HashMap<>();
        extraMap.put("slotId", BusinessAdsRequest.MESSAGE_ADS_TYPE);
        extraMap.put("adId", adDetail.adId);

        // HashMap entries print as key=value, so this yields something like
        // "slotId=message&adId=42"; HashMap does not fix the order of the two pairs.
        String extra = TextUtils.join("&", extraMap.entrySet());

        CommercialCommonUtils.handleAdClick(activity, adDetail.targetUrl, extra, adDetail);

        ReportUtils.reportAdTouch(adDetail.clickUrl, 0L, null, null, 0, 0, adDetail.realPosition);
    }
}
