/*
 * Chooses which splash ad the view shows. A valid online ad from CommercialModule comes first,
 * then the cached ad; otherwise it waits for the fetch to complete and shows that result. The view
 * receives the ad, its request id and a source label, or enterMain with a reason when the fetched
 * data is unusable.
 */
package com.zenvevel.commercial.splash;

import com.zenvevel.commercial.CommercialModule;
import com.zenvevel.commercial.SplashRepository;
import com.zenvevel.commercial.model.BusinessAdsInfo;
import com.zenvevel.commercial.utils.SplashTrack;
import com.zenvevel.pandora.model.commercial.AdDetail;
import com.zenvevel.pandora.utils.ListUtils;
import com.zenvevel.pandora.utils.LogUtil;

public class EntrySplashAdPresenter implements EntrySplashAdContract.Presenter {

    private EntrySplashAdContract.View view;

    public EntrySplashAdPresenter(EntrySplashAdContract.View view) {
        this.view = view;
        // Starts a new tracking record per presenter, before any show-from or data status is set
        // on it.
        SplashTrack.createNewSplashMap();
    }

    /**
     * 显示一个商业广告：优先调用在线广告，之后调用缓存广告
     */
    @Override
    public void showBusinessAd() {
        BusinessAdsInfo splashAdsInfo = CommercialModule.getInstance().getSplashAdsInfo();


        if (EntrySplashAdManager.hasValidSplashAd(splashAdsInfo)) {
            SplashTrack.setShowFrom(SplashTrack.SHOW_AD_FROM_ONLINE);
            LogUtil.info("EntrySplash %s", "show splash ad ONLINE");
            view.showAd(splashAdsInfo.splash.ads.get(0),
                    splashAdsInfo.requestId,
                    "online");
        } else if (EntrySplashAdManager.hasValidCache()) {
            SplashTrack.setShowFrom(SplashTrack.SHOW_AD_FROM_CACHE);
            LogUtil.info("EntrySplash %s", "show splash ad cache");
            // Arguments evaluate left to right, so getFirstCachedAd sets the cached request id
            // before getRequestId reads it. This keeps the ad and its id from the same read.
            view.showAd(EntrySplashAdManager.getFirstCachedAd(),
                    EntrySplashAdManager.getRequestId(),
                    "cache");
        } else {
            waitForOnlineAd();
        }
    }

    @Override
    public void waitForOnlineAd() {
        SplashTrack.setShowFrom(SplashTrack.SHOW_AD_FROM_ONLINE);
        // Runs when CommercialModule delivers the fetch. It caches the splash part before showing
        // it, so a later launch can use it.
        SplashRepository.FetchSuccessLister fetchSuccessLister = new SplashRepository.FetchSuccessLister() {
            @Override
            public void onSplashFetched(BusinessAdsInfo adsInfo) {
                LogUtil.info("EntrySplash %s", "call back data success");
                if (adsInfo == null || adsInfo.splash == null) {
                    SplashTrack.setAdDataStatus(SplashTrack.AD_DATA_STATUS_DATA_INVALID);
                    view.enterMain("dataFail");
                    return;
                }
                if (ListUtils.isEmpty(adsInfo.splash.ads)) {
                    SplashTrack.setAdDataStatus(SplashTrack.AD_DATA_STATUS_DATA_INVALID);
                    view.enterMain("dataNull");
                    return;
                }
                /*缓存广告*/
                EntrySplashAdManager.cacheAdInfo(adsInfo.splash);

                AdDetail adDetail = adsInfo.splash.ads.get(0);
                view.showAd(adDetail,
                        adsInfo.requestId,
                        "online");
            }
        };
        LogUtil.info("EntrySplash %s", "addFetchSuccessLister");
        // The listener fires later, and nothing is shown until it does.
        CommercialModule.getInstance().registerFetchListener(fetchSuccessLister);
    }

    @Override
    public void requestAd() {
        // Fetches only when the cache lacks an unexpired first ad.
        if (!EntrySplashAdManager.hasValidCache()) {
            EntrySplashAdManager.fetchSplashAds();
        }
    }

}
