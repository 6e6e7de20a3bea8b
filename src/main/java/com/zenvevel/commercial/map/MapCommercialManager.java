/*
 * MapCommercialManager fetches map-marker ads for a location and queues their dialog. A static
 * list of icon ids lives for the whole process. Each fetch reports icon show URLs only for icons
 * whose id has not been seen before. showMapAdDialog reports the show and then hands a
 * non-cancelable MapAdDialog to the main dialog queue.
 */
package com.zenvevel.commercial.map;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.zenvevel.commercial.model.AdInfo;
import com.zenvevel.commercial.model.BusinessAdsRequest;
import com.zenvevel.commercial.model.PinCoord;
import com.zenvevel.commercial.utils.CommercialApiWrap;
import com.zenvevel.commercial.utils.ReportUtils;
import com.zenvevel.pandora.model.commercial.AdDetail;
import com.zenvevel.pandora.queue.MainDialogQueueManager;

import io.reactivex.Single;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

public class MapCommercialManager {
    /**
     * Raw list of icon ids already reported; it only grows, which limits each icon id to one
     * report per process.
     */
    private static List shownIconIds = new ArrayList<>();

    /**
     * 地图广告接口
     *
     * @param currentLatitude  当前位置的纬度
     * @param currentLongitude 当前位置的经度
     */
    public static Single<ArrayList<AdDetail>> fetchMapAds(double currentLatitude, double currentLongitude) {
        PinCoord pinCoord = new PinCoord();
        // Coordinates are sent as strings made by String.valueOf, for example 39.9 becomes "39.9".
        pinCoord.latitude = String.valueOf(currentLatitude);
        pinCoord.longitude = String.valueOf(currentLongitude);
        //查询数据
        BusinessAdsRequest businessAdsRequest = new BusinessAdsRequest(new String[]{"mapMarker"}, pinCoord);
        businessAdsRequest.reqType = 0;
        return CommercialApiWrap.requestSplashAds(businessAdsRequest)
                .map(new Function<AdInfo, ArrayList<AdDetail>>() {
                    @Override
                    public ArrayList<AdDetail> apply(AdInfo adInfo) throws Exception {
                        ArrayList<AdDetail> ads = adInfo.ads;
                        ArrayList<String> iconIds = new ArrayList<>();
                        // The check and the collection use different fields: iconId is remembered,
                        // while iconShowUrl is what gets reported. Two ads with the same iconId in
                        // one response are reported once.
                        for (AdDetail adDetail : ads) {
                            if (!shownIconIds.contains(adDetail.iconId)) {
                                iconIds.add(adDetail.iconShowUrl);
                                shownIconIds.add(adDetail.iconId);
                            }
                        }
                        // The report is skipped when no new icon appears, for example on a second
                        // fetch that returns the same ads.
                        if (iconIds.size() > 0) {
                            Gson gson = new Gson();
                            ReportUtils.reportInfoEvent(gson instanceof Gson ? NBSGsonInstrumentation.toJson(gson,
                                    iconIds) :
                                    gson.toJson(iconIds));
                        }
                        // Every ad is returned, including those whose icon was already reported;
                        // the dedup applies only to reporting.
                        return ads;
                    }
                });
    }

    public static void showMapAdDialog(FragmentManager fragmentManager, AdDetail adDetail) {
        // A null image is rejected here because MapAdDialog always loads detail.image.url.
        if (adDetail != null && adDetail.image != null) {
            ReportUtils.reportCachedAdShow(adDetail.showUrl, "online", 0);
            MapAdDialog mapAdDialog = new MapAdDialog();
            Bundle args = new Bundle();
            args.putSerializable("AD_DETAIL", adDetail);
            mapAdDialog.setArguments(args);
            // The dialog is not cancelable, so it closes only through its own buttons, which play
            // the exit animation.
            mapAdDialog.setCancelable(false);
            MainDialogQueueManager.getInstance().enqueueDialog(fragmentManager, mapAdDialog);
        }
    }

}
