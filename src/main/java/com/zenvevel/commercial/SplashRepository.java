/*
 * Fetches the splash-slot ad from the commercial API, keeps the latest response in memory, stores
 * it in preferences and pre-downloads its images. fetchSplashAd posts requestSplashAd, which
 * checks its guards and subscribes to the API call. The doOnSuccess step stores and caches the
 * response before the main-thread observer records tracking and notifies listeners. Two kinds of
 * listener are served: one FetchSuccessLister, which is dropped after its first delivery, and a
 * queue of FetchResourceSuccessLister, where each one is called once. getCachedAd and
 * getCampaignAd give the display side an ad without waiting for a fetch.
 */
package com.zenvevel.commercial;

import android.text.TextUtils;

import com.zenvevel.commercial.api.CommercialApiUtils;
import com.zenvevel.commercial.model.AdInfo;
import com.zenvevel.commercial.model.BusinessAdsInfo;
import com.zenvevel.commercial.model.BusinessAdsRequest;
import com.zenvevel.commercial.splash.EntrySplashAdManager;
import com.zenvevel.commercial.utils.BusinessTrack;
import com.zenvevel.commercial.utils.HttpChainAnalyze;
import com.zenvevel.commercial.utils.AdsChecker;
import com.zenvevel.commercial.utils.SplashTrack;
import com.zenvevel.pandora.PandoraModule;
import com.zenvevel.pandora.model.commercial.AdDetail;
import com.zenvevel.pandora.model.commercial.AdImage;
import com.zenvevel.pandora.network.rxandroid.CommonSingleObserver;
import com.zenvevel.pandora.utils.ListUtils;
import com.zenvevel.pandora.utils.LogUtil;
import com.zenvevel.pandora.utils.PreferencesManager;
import com.zenvevel.pandora.utils.RxSchedulers;
import com.zenvevel.pandora.utils.image.ICallback;
import com.zenvevel.pandora.utils.image.ImageLoaderHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;

public class SplashRepository {
    /**
     * The last successful response, or null until a fetch succeeds or clearAdsInfo runs;
     * addFetchListener, getCachedAd and the request guard all read it.
     */
    private BusinessAdsInfo adsInfo;
    private FetchSuccessLister listener;

    public interface FetchSuccessLister {
        void onSplashFetched(BusinessAdsInfo adsInfo);
    }

    /**
     * Listener of the resource/SplashManager flow: it hears the splash slot's ads of the next
     * successful fetch (or the held ones at once, when a fetch already succeeded), then is dropped.
     */
    public interface FetchResourceSuccessLister {
        void onFetchSuccess(ArrayList<AdDetail> ads);
    }

    /**
     * Pending resource listeners; every access locks on this list itself, and notifyFetchListeners
     * empties it on each success.
     */
    private final ArrayList<FetchResourceSuccessLister> fetchListeners = new ArrayList<>();

    /**
     * Set when a splash gave up waiting; the next launch then shows from cache only.
     */
    private boolean timedOut;

    /**
     * The request runs through RxSchedulers.post rather than on the caller's stack; prefetchAd and
     * reload both come through here too.
     */
    public void fetchSplashAd() {
        RxSchedulers.post(new Runnable() {
            @Override
            public void run() {
                LogUtil.debug("EntrySplash %s", "try start call splash api");
                requestSplashAd();
            }
        });
    }

    public void setListener(FetchSuccessLister listener) {
        this.listener = listener;
    }

    public void requestSplashAd() {
        // Skip when the module is not ready, a request was made too recently, or a usable ad is already held
        if (!PandoraModule.getInstance().isReady() || EntrySplashAdManager.isRequestTooFrequent() || EntrySplashAdManager.hasValidSplashAd(adsInfo)) {
            return;
        }
        LogUtil.debug("EntrySplash %s", "start call splash api");
        // Stamps the time that isRequestTooFrequent checks on later calls before the request goes
        // out.
        EntrySplashAdManager.recordRequestStartTime();
        final String[] adslotIds = new String[]{"splash"};
        final BusinessAdsRequest businessAds = new BusinessAdsRequest(adslotIds);
        // Tags the shared HttpChainAnalyze singleton with this request's id; cacheAdImages later
        // writes its image metrics into the same singleton.
        HttpChainAnalyze.getInstance().setTag(businessAds.requestId);
        businessAds.reqType = 0;
        // Used for the reported duration: a reply 350 ms after this line is tracked as 350.
        final long startTime = System.currentTimeMillis();
        // This runs upstream of observeOn, so adsInfo is set and image caching has started before
        // the main-thread onSuccess fires; a null response leaves the previous adsInfo in place.
        CommercialApiUtils.fetchBusinessAdForSplash(businessAds).doOnSuccess(new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                saveAdsInfo((BusinessAdsInfo) o);
            }

            public void saveAdsInfo(BusinessAdsInfo ads) throws Exception {
                if (ads != null) {
                    SplashRepository.this.adsInfo = ads;
                    cacheAdImages(ads.splash);
                }
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSingleObserver<BusinessAdsInfo>() {
                    @Override
                    public void onSuccess(BusinessAdsInfo adsInfo) {
                        super.onSuccess(adsInfo);
                        SplashTrack.setRequestAdData(SplashTrack.REQUEST_AD_SUCCESS);
                        BusinessTrack.trackAdRequest(businessAds.requestId, TextUtils.join(",", adslotIds), System.currentTimeMillis() - startTime, "success");
                        LogUtil.debug("EntrySplash %s", "call splash api success");
                        // Resource listeners are told first, then the single listener, which is
                        // cleared so only the first success reaches it until setListener is called
                        // again.
                        notifyFetchListeners(adsInfo);
                        if (listener != null) {
                            listener.onSplashFetched(adsInfo);
                            clearListener();
                            LogUtil.debug("EntrySplash %s", "call back to show splash");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Re-stamping on failure makes the throttle count from the failure;
                        // adsInfo is untouched and queued fetch listeners keep waiting for a later
                        // success or release.
                        EntrySplashAdManager.recordRequestStartTime();
                        SplashTrack.setRequestAdData(SplashTrack.REQUEST_AD_FAIL);
                        BusinessTrack.trackAdRequest(businessAds.requestId, TextUtils.join(",", adslotIds), System.currentTimeMillis() - startTime, "fail");
                        LogUtil.debug("EntrySplash %s", "call splash api error" + e.getMessage());
                    }
                });
    }

    /**
     * A null listener is ignored. If non-empty splash ads are already held, the listener is called
     * at once on the caller's thread and never queued. Otherwise it waits for the next successful
     * fetch.
     */
    public void addFetchListener(FetchResourceSuccessLister fetchListener) {
        if (fetchListener == null) {
            return;
        }
        if (adsInfo != null && adsInfo.splash != null && !ListUtils.isEmpty(adsInfo.splash.ads)) {
            fetchListener.onFetchSuccess(adsInfo.splash.ads);
            return;
        }
        synchronized (fetchListeners) {
            fetchListeners.add(fetchListener);
        }
    }

    private void notifyFetchListeners(BusinessAdsInfo info) {
        ArrayList<FetchResourceSuccessLister> copy;
        // Snapshot and clear under the lock, then call outside it, so a callback can add a
        // listener without deadlocking or being re-notified in this round.
        synchronized (fetchListeners) {
            copy = new ArrayList<>(fetchListeners);
            fetchListeners.clear();
        }
        // Listeners may get null or an empty list when the response has no splash ads.
        ArrayList<AdDetail> ads = info != null && info.splash != null ? info.splash.ads : null;
        for (FetchResourceSuccessLister fetchListener : copy) {
            fetchListener.onFetchSuccess(ads);
        }
    }

    /**
     * The first splash ad held: the online one when a fetch succeeded, else the stored cache.
     */
    public AdDetail getCachedAd() {
        // An empty online list also falls back to the stored cache.
        if (adsInfo != null && adsInfo.splash != null && !ListUtils.isEmpty(adsInfo.splash.ads)) {
            return adsInfo.splash.ads.get(0);
        }
        return EntrySplashAdManager.getFirstCachedAd();
    }

    /**
     * The campaign splash due now (AdsChecker), as an AdDetail; null when there is none.
     */
    public AdDetail getCampaignAd() {
        AdsChecker.CurrentSplashStatus status = AdsChecker.getCurrentSplashStatus();
        if (status == null || status.detail == null) {
            return null;
        }
        AdDetail campaign = new AdDetail();
        campaign.adId = status.detail.id;
        campaign.slotId = "splash";
        campaign.image = new AdImage();
        campaign.image.url = status.imageUrl;
        campaign.targetUrl = status.detail.link;
        campaign.showDuration = status.detail.duration;
        // Interval is scaled by 1000, for example 5 becomes 5000, while duration, expire and
        // starts are copied unchanged.
        campaign.showInterval = status.detail.interval * 1000L;
        campaign.expireTime = status.detail.expire;
        campaign.startTime = status.detail.starts;
        return campaign;
    }

    /**
     * Goes through the same guards, so this does nothing while a valid ad is held or the throttle
     * applies.
     */
    public void prefetchAd() {
        fetchSplashAd();
    }

    public void reload() {
        fetchSplashAd();
    }

    /**
     * Only the in-memory response is dropped; the ad stored in preferences stays, so getCachedAd
     * then returns the cached one.
     */
    public void clearAds() {
        clearAdsInfo();
    }

    /**
     * Drops the listeners of the launch that ended.
     */
    public void release() {
        // Queued listeners are discarded without being called.
        synchronized (fetchListeners) {
            fetchListeners.clear();
        }
        clearListener();
    }

    /**
     * Only stored here; setTimedOut is an alias, and isTimedOut reads it back.
     */
    public void markTimedOut(boolean timedOut) {
        this.timedOut = timedOut;
    }

    public void setTimedOut(boolean timedOut) {
        markTimedOut(timedOut);
    }

    public boolean isTimedOut() {
        return timedOut;
    }

    public void clearListener() {
        listener = null;
    }

    public BusinessAdsInfo getAdsInfo() {
        return adsInfo;
    }

    public void clearAdsInfo() {
        this.adsInfo = null;
    }

    /**
     * The start time is stamped even when there are no ads. The whole AdInfo is stored under one
     * preference key, then each ad's image URL is downloaded. A null ad, a null image or an empty
     * URL is skipped.
     */
    public void cacheAdImages(AdInfo adInfo) {
        EntrySplashAdManager.recordRequestStartTime();
        if (adInfo == null || ListUtils.isEmpty(adInfo.ads)) {
            return;
        }
        // One start time serves every image, so each recorded cost runs from the start of the
        // loop, not from that image's own download.
        final long startTime = System.currentTimeMillis();
        PreferencesManager.getInstance().put("BUSINESS_AD_DETAIL", adInfo);
        for (final AdDetail adDetail : adInfo.ads) {
            if (adDetail != null) {
                if (adDetail.image != null) {
                    if (!TextUtils.isEmpty(adDetail.image.url)) {
                        ImageLoaderHelper.getProxy().downloadFile(adDetail.image.url, new ICallback() {
                            @Override
                            public void onSuccess(Object result, boolean isCache) {
                                File file = (File) result;
                                if (file != null) {
                                    // With several images, each callback overwrites these shared
                                    // fields, so they describe whichever download finished last.
                                    HttpChainAnalyze.getInstance().imageDownloadCost = System.currentTimeMillis() - startTime;
                                    HttpChainAnalyze.getInstance().imageSize = file.length();
                                    HttpChainAnalyze.getInstance().imageLoadSuccess = true;
                                    HttpChainAnalyze.getInstance().imageUrl = adDetail.image.url;
                                    // Records whether the image had to be fetched from the network
                                    if (isCache) {
                                        HttpChainAnalyze.getInstance().imageFromCache = true;
                                    } else {
                                        HttpChainAnalyze.getInstance().imageFromCache = false;
                                    }
                                }
                            }

                            @Override
                            public void onError(String errorMessage) {
                                // A failure also overwrites the success flag set by any earlier
                                // image.
                                HttpChainAnalyze.getInstance().imageLoadSuccess = false;
                                HttpChainAnalyze.getInstance().imageErrorMsg = errorMessage;
                                HttpChainAnalyze.getInstance().imageUrl = adDetail.image.url;
                            }
                        });
                    }
                }
            }
        }
    }
}
