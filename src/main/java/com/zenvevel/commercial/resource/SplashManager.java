/*
 * Picks one ad per splash session (a campaign ad, a cached business ad or one fetched online) and
 * hands it to the registered SplashCallback, which displays it and reports back through callback
 * objects built here. A caller sets the callback, calls initSplash to reset the session state and
 * read both ads from the repository, then calls showSplash, which branches into the campaign path
 * or the ad flow. The online branch arms a timeout on a Handler, and the timedOut flag it sets is
 * checked by the fetch listener and the image callback so that late results are dropped. Every
 * ad-flow ending goes through exitSplash, which tracks the reason, may clear stored ads, releases
 * the repository, cancels the timeout and dismisses through the callback. onAppLaunch is a
 * separate entry that only decides whether to route to the splash page.
 */
package com.zenvevel.commercial.resource;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.zenvevel.commercial.CommercialModule;
import com.zenvevel.commercial.SplashRepository;
import com.zenvevel.commercial.dialogad.BusinessAdsStateManager;
import com.zenvevel.commercial.utils.BusinessTrack;
import com.zenvevel.commercial.utils.CommercialCommonUtils;
import com.zenvevel.commercial.utils.ReportUtils;
import com.zenvevel.commercial.utils.SplashTrack;
import com.zenvevel.commercial.utils.inner.LoadSplashStatusSWrap;
import com.zenvevel.commercial.utils.inner.SplashUtils;
import com.zenvevel.pandora.PandoraModule;
import com.zenvevel.pandora.model.Point;
import com.zenvevel.pandora.model.commercial.AdDetail;
import com.zenvevel.pandora.module.ICommercialModule;
import com.zenvevel.pandora.track.EventTrack;
import com.zenvevel.pandora.track.EventTrackSend;
import com.zenvevel.pandora.utils.ListUtils;
import com.zenvevel.pandora.utils.LogUtil;
import com.zenvevel.pandora.utils.OfoRouterCommonWebCallback;
import com.zenvevel.pandora.utils.PreferencesManager;
import com.zenvevel.pandora.utils.common.ScreenUtils;
import com.zenvevel.route.OfoRouter;
import com.zenvevel.route.PageContainer;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Process-wide singleton whose fields hold the state of the current splash session; each
 * initSplash call overwrites them.
 */
public class SplashManager {

    /**
     * Copied from callback.canShowSplash() in showSplash; when true a click opens the ad page at
     * once, otherwise the home route is navigated first.
     */
    private boolean directJump;

    private AdDetail currentAd;

    private AdDetail cachedAd;

    private SplashRepository repository;

    /**
     * Set only by timeoutRunnable and cleared only by initSplash.
     */
    private boolean timedOut = false;

    /**
     * Set in initSplash; the total durations passed to SplashTrack are measured from it.
     */
    private long startTime;

    /**
     * Built with the no-argument constructor when the singleton is created, so it uses the looper
     * of the thread that first calls getInstance and the timeout runs there.
     */
    Handler handler = new Handler();

    /**
     * Default used until initSplash replaces it with the configured splash timeout.
     */
    private int timeoutMillis = 2800;

    /**
     * Set just before onSplashLoad; image-load, skip and touch durations are measured from it.
     */
    private long loadStartTime;

    private ICommercialModule.SplashCallback callback;

    /**
     * The instance is created lazily by the holder class on the first call, relying on JVM class
     * initialization for one-time creation.
     */
    public static SplashManager getInstance() {
        return SplashManagerHandler.instance;
    }

    public void setCallback(ICommercialModule.SplashCallback callback) {
        this.callback = callback;
    }

    /**
     * Must run before showSplash for each session; it sets splashOnResume to true, which only
     * exitSplash sets back to false.
     */
    public void initSplash() {
        timedOut = false;
        startTime = System.currentTimeMillis();
        CommercialModule.getInstance().setSplashOnResume(true);
        repository = CommercialModule.getInstance().splashRepository;
        timeoutMillis = PandoraModule.getOfoConfigModule().getSplashTimeout();
        SplashTrack.createNewSplashMap();
        // With no repository, currentAd and cachedAd keep the values from the previous session.
        if (repository != null) {
            currentAd = repository.getCampaignAd();
            cachedAd = repository.getCachedAd();
        }
    }

    /**
     * Shows the campaign ad unless a valid, non-default cached ad is due; otherwise runs the ad flow.
     */
    public void showSplash() {
        // Without a callback, directJump keeps its last value.
        if (callback != null) {
            directJump = callback.canShowSplash();
        }
        if (currentAd != null) {
            // For example, with the interval elapsed and a valid cached ad of default priority,
            // the campaign is still shown; only a valid, non-default cached ad after the interval
            // sends a present campaign to the ad flow.
            if ((!SplashUtils.isSplashIntervalElapsed() || !SplashUtils.isSplashValid(cachedAd)) || SplashUtils.isDefaultPriority(cachedAd)) {
                showCampaignAd();
            } else {
                showAdFlow();
            }
        } else {
            showAdFlow();
        }
    }

    /**
     * Hands currentAd to callback.onSplashAd with a wrapper that, on result, saves the campaign
     * show time, tracks a view and records the show, and on completion tracks a skip. No timeout
     * is armed on this path.
     */
    private void showCampaignAd() {
        if (currentAd == null) {
            notifyNoAd();
        } else {
            String adId = currentAd.adId;
            LoadSplashStatusSWrap loadSplashStatusSWrap = new LoadSplashStatusSWrap() {

                @Override
                public void onResult(boolean isOnLine, Object imageData) {
                    super.onResult(isOnLine, imageData);
                    SplashUtils.saveCampaignShowTime();
                    trackSplashView(adId);
                    SplashUtils.recordSplashShow(adId);
                    LogUtil.info("EntrySplash %s", "show splash Campaign success");
                }

                @Override
                public void onComplete() {
                    super.onComplete();
                    trackSplashSkip(adId);
                }
            };
            // Starts a reload before display when the cached ad is not valid, so the next launch
            // has data.
            checkAndRefresh();
            SplashTrack.setShowType(SplashTrack.SHOW_TYPE_CAMPAIGN);
            BusinessTrack.trackAppLaunch("activity", false, false, directJump, SplashUtils.isSplashIntervalElapsed());
            if (callback != null) {
                callback.onSplashAd(currentAd, loadSplashStatusSWrap);
            }
        }
    }

    /**
     * With no repository this still calls refreshSplashData, which then does nothing.
     */
    private void checkAndRefresh() {
        if (repository == null || !SplashUtils.isSplashValid(repository.getCachedAd())) {
            refreshSplashData();
        }
    }

    /**
     * Also the last step of every exitSplash, so each ad-flow exit ends with onSplashDismiss.
     */
    private void notifyNoAd() {
        if (callback != null) {
            callback.onSplashDismiss();
        }
    }

    /**
     * Removing first keeps at most one pending timeout; with timeoutMillis 2800, the runnable
     * fires 2.8 s after the last call.
     */
    private void startTimeout() {
        if (handler != null) {
            handler.removeCallbacks(timeoutRunnable);
            handler.postDelayed(timeoutRunnable, timeoutMillis);
        }
    }

    private final Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            // Set before exitSplash so any callback arriving during or after the exit sees it and
            // returns.
            timedOut = true;
            LogUtil.info("EntrySplash1 %s", "ADS_SHOW_FAIL_REASON_TIME_OUT");
            exitSplash("timeout");
        }
    };

    private void cancelTimeout() {
        if (handler != null) {
            handler.removeCallbacks(timeoutRunnable);
        }
    }

    /**
     * Three branches: interval not elapsed exits at once, a valid cached ad is shown, otherwise an
     * ad is fetched online under a timeout.
     */
    private void showAdFlow() {
        SplashTrack.setShowType(SplashTrack.SHOW_TYPE_AD);
        if (!SplashUtils.isSplashIntervalElapsed()) {
            // The "interval" reason makes exitSplash keep the stored ads instead of clearing them.
            exitSplash("interval");
            BusinessTrack.trackAppLaunch("ad", cachedAd != null, SplashUtils.isSplashValid(cachedAd), directJump, false);
            SplashUtils.reportSplashAds();
            SplashTrack.setShowFrom(SplashTrack.SHOW_AD_FROM_INTERVAL);
        } else if (SplashUtils.isSplashValid(cachedAd)) {//cache
            BusinessTrack.trackAppLaunch("ad", cachedAd != null, SplashUtils.isSplashValid(cachedAd), true, true);
            SplashTrack.setShowFrom(SplashTrack.SHOW_AD_FROM_CACHE);
            LogUtil.info("EntrySplash %s", "show splash ad cache");
            // showFrom is later passed as adType to reportCachedAdShow.
            cachedAd.showFrom = "cache";
            showBusinessAd(cachedAd);
        } else {//ONLINE
            BusinessTrack.trackAppLaunch("ad", false, false, false, true);
            if (repository != null) {
                repository.prefetchAd();
            }
            AdDetail netData = null;
            if (netData != null) {
                SplashTrack.setShowFrom(SplashTrack.SHOW_AD_FROM_ONLINE);
                netData.showFrom = "online";
                LogUtil.info("EntrySplash %s", "show splash ad ONLINE");
                showBusinessAd(netData);
            } else {
                // The timeout is armed before the listener is registered, so a fetch that never
                // reports back still ends the splash after timeoutMillis.
                startTimeout();
                fetchOnlineAd();
            }
        }
    }

    /**
     * Only the first ad of a successful fetch is used; an empty list or a null first entry exits
     * with "dataNull". With no repository no listener is registered, so on the ad-flow path only
     * the timeout ends the splash.
     */
    public void fetchOnlineAd() {
        SplashTrack.setShowFrom(SplashTrack.SHOW_AD_FROM_ONLINE);
        SplashRepository.FetchResourceSuccessLister fetchResourceSuccessLister = new SplashRepository.FetchResourceSuccessLister() {
            @Override
            public void onFetchSuccess(ArrayList<AdDetail> otherAds) {
                if (!timedOut) {
                    LogUtil.info("EntrySplash %s", "call back data success");
                    if (!ListUtils.isEmpty(otherAds) && otherAds.get(0) != null) {
                        LogUtil.info("EntrySplash %s", "show splash ad ONLINE1");
                        otherAds.get(0).showFrom = "online";
                        showBusinessAd(otherAds.get(0));
                    } else {
                        SplashTrack.setAdDataStatus(SplashTrack.AD_DATA_STATUS_DATA_INVALID);
                        exitSplash("dataNull");
                    }
                }
            }
        };
        LogUtil.info("EntrySplash %s", "addFetchSuccessLister");
        if (repository != null) {
            repository.addFetchListener(fetchResourceSuccessLister);
        }
    }

    /**
     * A null ad exits with "dataNull" and an ad without an image URL exits with "dataFail";
     * otherwise a load callback is built and passed to onSplashLoad. Without a callback nothing is
     * shown and only an armed timeout ends the session.
     */
    private void showBusinessAd(AdDetail data) {
        LogUtil.info("EntrySplash %s", "showBusinessAd....");
        if (data == null) {
            SplashTrack.setAdDataStatus(SplashTrack.AD_DATA_STATUS_DATA_INVALID);
            exitSplash("dataNull");
        } else if (data.image == null || TextUtils.isEmpty(data.image.url)) {
            SplashTrack.setAdDataStatus(SplashTrack.AD_DATA_STATUS_NO_IMAGE_URL);
            exitSplash("dataFail");
        } else {
            final AdDetail adDetail = data;
            final String adUrl = data.clickUrl;
            final String adImageUrl = data.image.url;
            ICommercialModule.LoadSplashStatusCallback mSplashCallback = new ICommercialModule.LoadSplashStatusCallback() {
                @Override
                public void onStart() {
                    SplashTrack.setHasValidImageStatus(SplashTrack.HAS_VALID_IMAGE_STATUS_FAIL);
                    exitSplash("loadImageFail");
                }

                @Override
                public void onResult(boolean isOnLine, final Object imageData) {
                    // The timeout is cancelled only once the image is delivered. A slow image load
                    // can therefore still end in a timeout, and its late result is dropped.
                    if (timedOut) {
                        return;
                    }
                    cancelTimeout();
                    if (adDetail != null) {
                        trackSplashView(adDetail.adId);
                        PreferencesManager.getInstance().put("splash_ad_current_show_interval", adDetail.showInterval);
                        SplashManager.this.onAdShown(isOnLine, adDetail.showFrom, imageData, adDetail.adId, adDetail.showUrl, adImageUrl);
                    }
                }

                @Override
                public void onSkip() {
                    // An empty reason is not tracked as a failure, but exitSplash still clears the
                    // stored ads.
                    exitSplash("");
                    BusinessTrack.trackAdAutoFinish(adDetail.adId, "openScreenPage", "fullScreen");
                }

                @Override
                public void onComplete() {
                    // For example, a load started at 1000 ms and completed at 6000 ms passes 5000
                    // to trackAdSkip.
                    long duration = System.currentTimeMillis() - loadStartTime;
                    exitSplash("");
                    trackSplashSkip(adDetail.adId);
                    BusinessTrack.trackAdSkip(adDetail.adId, "splash", duration);
                }

                @Override
                public void onPositionsReady(final Point down, final Point up) {
                    long duration = System.currentTimeMillis() - loadStartTime;
                    // The reported height is 80 percent of the screen height, truncated by the int
                    // cast: 1920 becomes 1536.
                    ReportUtils.reportAdTouch(adUrl, duration,
                            down,
                            up,
                            ScreenUtils.getScreenWidth(PandoraModule.getContext()),
                            (int)(ScreenUtils.getScreenHeight(PandoraModule.getContext()) * 0.8), 0);
                    if (adDetail != null) {
                        trackEnterClick(adDetail.adId);
                        CommercialCommonUtils.copyToClipboard(adDetail.isCopy2Cp, adDetail.zhiToken);
                        // Without a targetUrl the touch is reported and tracked but nothing opens
                        // and the splash stays up.
                        if (!TextUtils.isEmpty(adDetail.targetUrl)) {
                            String replaceUrl = CommercialCommonUtils.replaceClickPlaceholders(adDetail.adSource, adDetail.targetUrl, down, up,
                                    ScreenUtils.getScreenWidth(PandoraModule.getContext()),
                                    ScreenUtils.getScreenHeight(PandoraModule.getContext()));
                            jumpToHome(replaceUrl, adDetail);
                        }
                    }
                }
            };
            if (callback != null) {
                LogUtil.info("EntrySplash %s", "mSplashCallback");
                loadStartTime = System.currentTimeMillis();
                SplashTrack.setAdDataStatus(SplashTrack.AD_DATA_STATUS_DATA_VALID);
                callback.onSplashLoad(data, mSplashCallback);
            }
        }
    }

    /**
     * Any non-empty reason is tracked as a show failure; "timeout" sends the splash track with a
     * delay, other reasons send it at once.
     */
    public void exitSplash(String reason) {
        Log.i("EntrySplash %s", "enter to main" + reason);
        if (!TextUtils.isEmpty(reason)) {
            BusinessTrack.trackAdShowFail(reason);
            if (!"timeout".equals(reason)) {
                SplashTrack.setShowAdStatus(false, reason, System.currentTimeMillis() - startTime);
                SplashTrack.sendTack();
            } else {
                SplashTrack.setShowAdStatus(false, reason, System.currentTimeMillis() - startTime);
                SplashTrack.sendTackDelay();
            }
        }
        // For example, "" or "dataNull" clear the stored ads and trigger a reload check, while
        // "timeout" and "interval" leave them in place.
        if (TextUtils.isEmpty(reason) || (!"timeout".equals(reason) && !"interval".equals(reason))) {
            resetSplashData();
        }
        if ("timeout".equals(reason)) {
            if (repository != null) {
                // Only a timeout marks the repository as timed out.
                repository.markTimedOut(true);
            }
        }
        if (repository != null) {
            repository.release();
        }
        // Cancelling here keeps a pending timeout from calling exitSplash a second time after
        // another exit.
        cancelTimeout();
        CommercialModule.getInstance().setSplashOnResume(false);
        notifyNoAd();
    }

    /**
     * Clears the repository ads and the "splash_ads" preference, then checkAndRefresh reloads if
     * the repository no longer reports a valid cached ad.
     */
    private void resetSplashData() {
        if (repository != null) {
            repository.clearAds();
        }
        PreferencesManager.getInstance().put("splash_ads", null);
        checkAndRefresh();
    }

    /**
     * isOnLine decides between reporting image metrics and marking the image as cached; the
     * success status carries the time since startTime and adType is the ad's showFrom.
     */
    private void onAdShown(boolean isOnLine, String adType, Object data, String adId, final String showUrl, String adImageUrl) {
        if (isOnLine) {
            reportImageLoad(data, adImageUrl);
        } else {
            SplashTrack.setHasValidImageStatus(SplashTrack.HAS_VALID_IMAGE_STATUS_CACHE);
        }
        SplashUtils.saveSplashShowTime();
        SplashTrack.setShowAdStatus(true, "", System.currentTimeMillis() - startTime);
        SplashTrack.setRequestId(adId);
        LogUtil.info("EntrySplash %s", "show splash ad success2");
        BusinessAdsStateManager.getInstance().setSplashShown(true);
        ReportUtils.reportCachedAdShow(showUrl, adType, 0);
        SplashTrack.sendTack();
    }

    /**
     * Only BitmapDrawable and GifDrawable report a size; other types report nothing. Any Throwable
     * is logged so metrics cannot break the show. A 1080x1920 ARGB_8888 bitmap reports 1080*1920*4
     * = 8,294,400 bytes.
     */
    private void reportImageLoad(Object data, String adImageUrl) {
        try {
            if (data instanceof BitmapDrawable) {
                BitmapDrawable bitmapDrawable = ((BitmapDrawable) data);
                int imageSize = bitmapDrawable != null ? bitmapDrawable.getBitmap().getByteCount() : 0;
                long duration = System.currentTimeMillis() - loadStartTime;
                long totalDuration = System.currentTimeMillis() - startTime;
                SplashTrack.setImageInfoRT(SplashTrack.HAS_VALID_IMAGE_STATUS_SUCCESS, true, duration, imageSize, adImageUrl, totalDuration);
            } else if (data instanceof GifDrawable) {
                int imageSize = ((GifDrawable) data).getBuffer().array().length;
                long duration = System.currentTimeMillis() - loadStartTime;
                long totalDuration = System.currentTimeMillis() - startTime;
                SplashTrack.setImageInfoRT(SplashTrack.HAS_VALID_IMAGE_STATUS_SUCCESS, true, duration, imageSize, adImageUrl, totalDuration);
            }
        } catch (Throwable e) {
            LogUtil.error("handleLoadImageData %s", e);
        }
    }

    @NonNull
    private void trackSplashView(String adId) {
        // Sent for both campaign and business ads when their image is delivered.
        EventTrackSend.send(new EventTrack.Builder()
                .setClassify("usercontact")
                .setPage("homepg")
                .setName("splash")
                .setId(adId)
                .setType(EventTrack.EventType.VIEW)
                .build());
    }

    @NonNull
    private void trackEnterClick(String adId) {
        EventTrackSend.send(new EventTrack.Builder()
                .setClassify("usercontact")
                .setPage("homepg")
                .setName("splash_enter")
                .setId(adId)
                .setType(EventTrack.EventType.CLICK)
                .build());
    }

    @NonNull
    private void trackSplashSkip(String adId) {
        // Sent from the completion callbacks of both the campaign and the business ad.
        EventTrackSend.send(new EventTrack.Builder()
                .setClassify("usercontact")
                .setPage("homepg")
                .setName("splash_skip")
                .setId(adId)
                .setType(EventTrack.EventType.CLICK)
                .build());
    }

    /**
     * Opens the ad target directly, or after routing to the home page first.
     */
    private void jumpToHome(final String url, final AdDetail detail) {
        // A null ad does nothing and leaves any timeout armed.
        if (detail == null) {
            return;
        }
        if (directJump) {
            cancelTimeout();
            openAdPage(url, detail);
        } else {
            // The ad page opens only from onLost; onFound does nothing. Without a splash activity
            // nothing happens and the timeout stays armed.
            Activity splashActivity = callback.getSplashActivity();
            if (splashActivity != null) {
                cancelTimeout();
                OfoRouter.getInstance().route("home").navigate(splashActivity, new OfoRouterCommonWebCallback() {
                    @Override
                    public void onLost(PageContainer pageContainer) {
                        openAdPage(url, detail);
                    }

                    @Override
                    public void onFound(PageContainer pageContainer) {

                    }
                });
            }
        }
    }

    /**
     * Joins the entrySet with "&", giving text such as "slotId=splash&adId=42" in HashMap order,
     * then finishes the splash activity after handling the click.
     */
    private void openAdPage(String url, AdDetail detail) {
        if (callback != null) {
            Activity splashActivity = callback.getSplashActivity();
            if (splashActivity != null) {
                HashMap<String, String> clickParamas = new HashMap<>();
                clickParamas.put("slotId", "splash");
                clickParamas.put("adId", detail.adId);
                CommercialCommonUtils.handleAdClick(splashActivity, url, TextUtils.join("&",clickParamas.entrySet()), detail);
                splashActivity.finish();
            }
        }
    }

    public void refreshSplashData() {
        if (repository != null) {
            repository.reload();
        }
    }

    /**
     * For example, last shown at 10,000 ms, now 70,000 ms and showInterval 60,000 gives 60,000 >=
     * 60,000, so it is showable.
     */
    public boolean isCampaignShowable(AdDetail data) {
        return data != null && System.currentTimeMillis() - PreferencesManager.getInstance().getLong("splash_campaign_last_show_time") >= data.showInterval;
    }

    /**
     * Runs only for logged-in users with popups enabled; it routes to the splash page when the
     * campaign is showable, or when the interval has elapsed and a cached ad exists and is not
     * expired. Other cases record the reason, and the no-cache and expired cases also start a
     * reload.
     */
    public void onAppLaunch() {
        if (!PandoraModule.getLoginModule().isLoggedIn() ||
                !CommercialModule.getInstance().isPopupEnabled()) {
            return;
        }
        SplashTrack.createNewSplashMap();
        SplashTrack.setLaunchType(true);
        // With no repository the previous campaign ad is kept.
        currentAd = repository != null ? repository.getCampaignAd() : currentAd;
        if (isCampaignShowable(currentAd)) {
            OfoRouter.getInstance().route("/main/splash")
                    .withBoolean("extra_only_show_splash", true).navigate();
        } else {
            cachedAd = repository != null ? repository.getCachedAd() : cachedAd;
            // The interval is checked before the cache, so even a valid cached ad is not routed to
            // within the interval.
            if (!SplashUtils.isSplashIntervalElapsed()) {
                BusinessTrack.trackAdShowFail("interval");
                BusinessTrack.trackAppLaunch("ad", cachedAd != null, SplashUtils.isSplashValid(cachedAd), true, false);
                SplashUtils.reportSplashAds();
                SplashTrack.setShowFrom(SplashTrack.SHOW_AD_FROM_INTERVAL);
                SplashTrack.sendTack();
            } else if (cachedAd == null) {//no cache
                BusinessTrack.trackAdShowFail("noCache");
                BusinessTrack.trackAppLaunch("ad", cachedAd != null, SplashUtils.isSplashValid(cachedAd), true, true);
                refreshSplashData();
                SplashTrack.setCacheStatus(SplashTrack.CACHE_STATUS_NO_CACHE);
                SplashTrack.sendTack();
            } else if (SplashUtils.isExpired(cachedAd)) { //cache expired
                BusinessTrack.trackAdShowFail("cacheExpire");
                BusinessTrack.trackAppLaunch("ad", cachedAd != null, SplashUtils.isSplashValid(cachedAd), true, true);
                SplashTrack.setCacheStatus(SplashTrack.CACHE_STATUS_EXPIRE);
                SplashTrack.sendTack();
                refreshSplashData();
            } else { //cache
                OfoRouter.getInstance().route("/main/splash")
                        .withBoolean("extra_only_show_splash", true).navigate();
            }
        }
    }

    /**
     * Holder class; its static field is initialized when getInstance first touches it.
     */
    private static class SplashManagerHandler {
        static public final SplashManager instance = new SplashManager();
    }
}
