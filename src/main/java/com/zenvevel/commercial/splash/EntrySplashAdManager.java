/*
 * Keeps the splash ad in preferences between launches and decides on each launch whether to show
 * it, refetch it or skip it. After a fetch, cacheAdInfo or cacheAdInfoAndReport writes the AdInfo
 * under BUSINESS_AD_DETAIL, and the getters read it back. Each read also stores the request id
 * that getRequestId returns. Show, request-start and request-cost timestamps are kept in
 * preferences as well, so the interval and frequency checks compare the current clock with values
 * saved on earlier runs. dispatchSplashLaunch ties these together: it applies the login and popup
 * gates, then the interval check, then cache validity, and ends in the splash route or a new
 * fetch.
 */
package com.zenvevel.commercial.splash;

import android.text.TextUtils;

import com.zenvevel.commercial.CommercialModule;
import com.zenvevel.commercial.model.AdInfo;
import com.zenvevel.commercial.model.BusinessAdsInfo;
import com.zenvevel.commercial.model.BusinessAdsRequest;
import com.zenvevel.commercial.utils.BusinessTrack;
import com.zenvevel.commercial.utils.CommercialApiWrap;
import com.zenvevel.commercial.utils.GsonManager;
import com.zenvevel.commercial.utils.ReportUtils;
import com.zenvevel.commercial.utils.SplashTrack;
import com.zenvevel.pandora.PandoraModule;
import com.zenvevel.pandora.model.commercial.AdDetail;
import com.zenvevel.pandora.network.rxandroid.CommonSingleObserver;
import com.zenvevel.pandora.utils.ListUtils;
import com.zenvevel.pandora.utils.LogUtil;
import com.zenvevel.pandora.utils.PreferencesManager;
import com.zenvevel.pandora.utils.RxSchedulers;
import com.zenvevel.pandora.utils.image.ICallback;
import com.zenvevel.pandora.utils.image.ImageLoaderHelper;
import com.zenvevel.route.OfoRouter;
import com.squareup.picasso.Picasso;

public class EntrySplashAdManager {

    /**
     * Serves both as the index of the first cached ad and as the default last-show time when none
     * is stored.
     */
    private static final int DEFAULT_VALUE = 0;
    /**
     * Request id of the AdInfo last read from preferences. It is set as a side effect of
     * getCachedAdInfo and getFirstCachedAd, so getRequestId only reflects a cache read made
     * earlier.
     */
    private static String cachedRequestId;

    public static AdDetail getFirstCachedAd() {

        AdInfo adInfo = getCachedAdInfo();
        AdDetail slotAd = null;

        if (adInfo != null && !ListUtils.isEmpty(adInfo.ads)) {
            cachedRequestId = adInfo.requestId;
            slotAd = adInfo.ads.get(DEFAULT_VALUE);
        }
        return slotAd;
    }

    /**
     * Returns null both when nothing is stored and when the stored ad list is empty, so callers
     * never receive an AdInfo without ads.
     */
    public static AdInfo getCachedAdInfo() {
        AdInfo adInfo = PreferencesManager.getInstance().getObject("BUSINESS_AD_DETAIL", AdInfo.class);

        if (adInfo != null && !ListUtils.isEmpty(adInfo.ads)) {
            cachedRequestId = adInfo.requestId;
        } else {
            adInfo = null;
        }
        return adInfo;
    }

    /**
     * 判断距上次展示是否已超过展示间隔，无缓存时视为已超过
     */
    public static boolean isOverShowInterval() {
        AdInfo cacheAdDetail = getCachedAdInfo();


        // With no stored last-show time, the default 0 makes the gap equal to the whole epoch
        // time, so the first show passes. Example: a showInterval of 60000 and a show 30000 ms ago
        // give 30000 > 60000, which is false, and the splash is skipped.
        return cacheAdDetail == null || System.currentTimeMillis() - PreferencesManager.getInstance().getLong("BUSINESS_AD_LAST_SHOW_TIME", DEFAULT_VALUE) > cacheAdDetail.showInterval;

    }

    public static String getRequestId() {
        return cachedRequestId;
    }

    /**
     * 判断是否有未过期的缓存广告
     */
    public static boolean hasValidCache() {
        // Also refreshes cachedRequestId. An expireTime of 0 counts as never expiring, as
        // isAdExpired shows.
        AdDetail adDetail = getFirstCachedAd();
        return adDetail != null && !isAdExpired(adDetail);
    }

    public static void fetchSplashAds() {
        // The login check sits inside the posted Runnable, so it is evaluated when the Runnable
        // runs, not when this method is called.
        RxSchedulers.post(new Runnable() {
            @Override
            public void run() {
                if (!PandoraModule.getLoginModule().isLoggedIn()) {
                    return;
                }
                String[] adSlots = new String[]{"splash"};
                final long start = System.currentTimeMillis();
                BusinessAdsRequest businessAdsRequest = new BusinessAdsRequest(adSlots);
                businessAdsRequest.reqType = 1;
                CommercialApiWrap.requestSplashAds(businessAdsRequest)
                        .subscribe(new CommonSingleObserver<AdInfo>() {
                            @Override
                            public void onSuccess(AdInfo adInfo) {
                                super.onSuccess(adInfo);
                                // The elapsed time runs from just before the request to its
                                // response and is passed on for the load-time reports. Only
                                // onSuccess is overridden; failures get whatever
                                // CommonSingleObserver does by default.
                                cacheAdInfoAndReport(adInfo, System.currentTimeMillis() - start);
                            }
                        });
            }
        });
        // Called outside the Runnable, so it runs right after posting and does not wait for the
        // request or its response.
        SplashTrack.setCacheData();
    }

    public static void recordStartShowTime() {
        PreferencesManager.getInstance().put("BUSINESS_AD_START_SHOW_TIME", System.currentTimeMillis());
    }

    public static void recordLastShowTime() {
        PreferencesManager.getInstance().put("BUSINESS_AD_LAST_SHOW_TIME", System.currentTimeMillis());
    }

    public static long getSplashRequestCostTime() {
        return PreferencesManager.getInstance().getLong("REQUEST_GET_AD_FOR_SPLASH_COST_TIME", 0L);
    }

    /**
     * Measured from recordStartShowTime; if that was never written, the result is the whole
     * current epoch time.
     */
    public static long getTimeSinceStartShow() {
        long startShowTime = PreferencesManager.getInstance().getLong("BUSINESS_AD_START_SHOW_TIME", 0l);


        return System.currentTimeMillis() - startShowTime;
    }

    /**
     * Measured from recordLastShowTime, with the same whole-epoch result when nothing was saved.
     */
    public static long getTimeSinceLastShow() {
        long lastShowTime = PreferencesManager.getInstance().getLong("BUSINESS_AD_LAST_SHOW_TIME", 0l);

        return System.currentTimeMillis() - lastShowTime;
    }

    public static void trackSplashClose(String adId) {
        BusinessTrack.trackAdSkip(adId, "splash", getTimeSinceLastShow());
    }

    public static void clearCachedAds() {
        // Overwrites the stored ad entry with an empty string. Both cache writers call this first,
        // so a null or empty fetch result leaves no old ad behind.
        PreferencesManager.getInstance().put("BUSINESS_AD_DETAIL", "");
    }

    /**
     * Minimum gap between two splash requests of SplashRepository.
     */
    private static final long MIN_REQUEST_GAP_MS = 5000L;

    /**
     * True only while fewer than 5000 ms have passed since recordRequestStartTime. Example: a
     * start saved 3000 ms ago gives a gap of 3000, which is true. A negative gap, from a clock set
     * back, returns false, so requests are not blocked.
     */
    public static boolean isRequestTooFrequent() {
        long last = PreferencesManager.getInstance().getLong("REQUEST_GET_AD_START_TIME", 0L);
        long gap = System.currentTimeMillis() - last;
        return gap >= 0 && gap < MIN_REQUEST_GAP_MS;
    }

    /**
     * The splash was skipped because its show interval has not passed: tracked and logged as
     * dispatchSplashLaunch does.
     */
    public static void recordIntervalSkip() {
        BusinessTrack.trackAdShowFail("interval");
        reportAdsLog();
    }

    public static void recordRequestStartTime() {
        PreferencesManager.getInstance().put("REQUEST_GET_AD_START_TIME", System.currentTimeMillis());
    }

    public static void recordRequestCost() {
        // Start time comes from recordRequestStartTime; without it, the default 0 makes the stored
        // cost the whole epoch time.
        long costTime = System.currentTimeMillis() -
                PreferencesManager.getInstance().getLong("REQUEST_GET_AD_START_TIME", 0l);
        PreferencesManager.getInstance().put("REQUEST_GET_AD_FOR_SPLASH_COST_TIME", costTime);
    }

    public static void cacheAdInfo(final AdInfo adInfo) {
        // Clearing first means a null or empty result also wipes the previous cache.
        clearCachedAds();
        if (adInfo == null || ListUtils.isEmpty(adInfo.ads)) {
            return;
        }
        PreferencesManager.getInstance().put("BUSINESS_AD_DETAIL", adInfo);
        // Stores the whole AdInfo once, then prefetches each ad image that has a URL. Picasso's
        // fetch() loads the image into its cache without a target.
        for (AdDetail detail : adInfo.ads) {
            if (detail == null || detail.image == null || TextUtils.isEmpty(detail.image.url)) {
                continue;
            }
            Picasso.with(PandoraModule.getContext()).load(detail.image.url).fetch();
        }
    }

    /**
     * Does the same caching as cacheAdInfo and adds a second, timed download of each image through
     * ImageLoaderHelper. That duration, or -1 on error, is reported per ad together with the
     * request cost.
     */
    public static void cacheAdInfoAndReport(final AdInfo adInfo, final long requestCostMs) {
        clearCachedAds();
        if (adInfo == null || ListUtils.isEmpty(adInfo.ads)) {
            return;
        }
        PreferencesManager.getInstance().put("BUSINESS_AD_DETAIL", adInfo);
        for (final AdDetail detail : adInfo.ads) {
            if (detail == null || detail.image == null || TextUtils.isEmpty(detail.image.url)) {
                continue;
            }
            Picasso.with(PandoraModule.getContext()).load(detail.image.url).fetch();

            if (detail == null || detail.image == null || TextUtils.isEmpty(detail.image.url)) {
                continue;
            }
            // The timer starts per ad, just before its download, so each report measures only that
            // image.
            final long startTime = System.currentTimeMillis();
            ImageLoaderHelper.getProxy().downloadFile(detail.image.url, new ICallback() {
                @Override
                public void onSuccess(Object o, boolean isCache) {
                    ReportUtils.reportSplashLoadTime(detail.showUrl, requestCostMs, System.currentTimeMillis() - startTime, detail.adId);
                }

                @Override
                public void onError(String errMsg) {
                    ReportUtils.reportSplashLoadTime(detail.showUrl, requestCostMs, -1, detail.adId);
                }
            });
        }
    }

    /**
     * Launch entry point; it does nothing unless a user is logged in and popups are enabled.
     */
    public static void dispatchSplashLaunch() {
        if (!PandoraModule.getLoginModule().isLoggedIn()) {
            return;
        }
        if (!CommercialModule.getInstance().isPopupEnabled()) {
            return;
        }
        // Starts a fresh tracking record for this launch before any branch adds to it.
        SplashTrack.createNewSplashMap();
        SplashTrack.setLaunchType(true);
        // Within the show interval, it reports an interval skip with over-interval set to false,
        // sends the record and stops without fetching.
        if (!isOverShowInterval()) {
            BusinessTrack.trackAdShowFail("interval");
            BusinessTrack.trackAppLaunchCache("ad", true, false);
            reportAdsLog();
            SplashTrack.setShowFrom(SplashTrack.SHOW_AD_FROM_INTERVAL);
            SplashTrack.sendTack();
            return;
        }

        // 有缓存
        AdInfo adInfo = getCachedAdInfo();
        if (adInfo != null && !ListUtils.isEmpty(adInfo.ads)) {
            AdDetail adDetail = adInfo.ads.get(0);
            // Only the first ad decides the outcome. If it has expired, cacheExpire is reported
            // and a replacement is fetched, with nothing shown this launch. Otherwise the router
            // opens /main/splash with extra_only_show_splash set to true.
            if (isAdExpired(adDetail)) {
                BusinessTrack.trackAdShowFail("cacheExpire");
                BusinessTrack.trackAppLaunchCache("ad", true, true);
                SplashTrack.setCacheStatus(SplashTrack.CACHE_STATUS_EXPIRE);
                SplashTrack.sendTack();
                fetchSplashAds();
            } else {
                //跳到splash页面
                OfoRouter.getInstance().route("/main/splash")
                        .withBoolean("extra_only_show_splash", true)
                        .navigate();
            }
            return;
        }
        // 无缓存
        BusinessTrack.trackAdShowFail("noCache");
        // With no usable cache, nothing is shown this launch; the fetch fills the cache for a
        // later one.
        BusinessTrack.trackAppLaunchCache("ad", true, true);
        fetchSplashAds();
        SplashTrack.setCacheStatus(SplashTrack.CACHE_STATUS_NO_CACHE);
        SplashTrack.sendTack();
    }

    public static void reportAdsLog() {
        // Runs in a posted Runnable, and a serialization or report exception is logged instead of
        // propagating.
        RxSchedulers.post(new Runnable() {
            @Override
            public void run() {
                String[] adSlots = new String[]{"splash"};
                BusinessAdsRequest businessAdsRequest = new BusinessAdsRequest(adSlots);
                try {
                    ReportUtils.reportAdEvent(GsonManager.toJson(businessAdsRequest));
                } catch (Exception e) {
                    LogUtil.error(e, "report ads log error!");
                }
            }
        });
    }

    public static boolean isAdExpired(AdDetail detail) {
        // By operator precedence this reads as null, or (in the past and non-zero). Example:
        // expireTime 1000 with the clock at 2000 is expired; expireTime 0 never is.
        return detail == null || detail.expireTime < System.currentTimeMillis() && detail.expireTime != 0;
    }

    /**
     * Like hasValidCache, but also requires an image URL on the first ad.
     */
    public static boolean hasValidCachedImage() {
        AdDetail adDetail = getFirstCachedAd();
        return adDetail != null && adDetail.image != null
                && !TextUtils.isEmpty(adDetail.image.url)
                && !isAdExpired(adDetail);
    }

    public static long getCampaignLastShowTime() {
        return PreferencesManager.getInstance().getLong("CAMPAIGN_LAST_SHOW_TIME", 0L);
    }

    public static boolean hasNoPriority() {
        AdInfo adInfo = getCachedAdInfo();
        // A missing cache counts as no priority, the same as priority 0.
        return adInfo == null || adInfo.priority == 0;
    }

    public static void recordCampaignShowTime() {
        PreferencesManager.getInstance().put("CAMPAIGN_LAST_SHOW_TIME", System.currentTimeMillis());
    }

    /**
     * Checks the online response held by CommercialModule rather than the cache; only its first
     * splash ad must exist and be unexpired.
     */
    public static boolean hasValidSplashAd(BusinessAdsInfo info) {
        if (info == null
                || info.splash == null) {
            return false;
        }

        if (ListUtils.isEmpty(info.splash.ads)) {
            return false;
        }

        AdDetail detail = info.splash.ads.get(0);
        if (detail == null) {
            return false;
        }

        if (isAdExpired(detail)) {
            return false;
        }

        return true;
    }
}
