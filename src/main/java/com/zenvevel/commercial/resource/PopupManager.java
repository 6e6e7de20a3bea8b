/*
 * Decides when to show popup ads, campaign popups and the small popup logo, fetching data from the
 * resource service under the "popUp" key and keeping ads in a local cache through PopupUtils.
 * showPopup and requestPopup first try the cached valid ads; when those cannot be shown, a network
 * request either only refreshes the cache (requestAndCachePopup) or, through handlePopupData,
 * refreshes it, preloads images and tries ads and then campaigns. Every display goes through the
 * callback set by setPopupCallback, so nothing is shown while it is null. The campaigns field is
 * shared state, replaced on each requestPopup response and consulted when an ordinary ad must
 * decide whether to yield to a campaign list.
 */
package com.zenvevel.commercial.resource;

import android.text.TextUtils;

import com.zenvevel.commercial.CommercialModule;
import com.zenvevel.commercial.dialogad.BusinessAdsStateManager;
import com.zenvevel.commercial.model.ResourceInfo;
import com.zenvevel.commercial.model.ResourceInfoRequest;
import com.zenvevel.commercial.model.ResourceInfoWrap;
import com.zenvevel.commercial.utils.CommercialApiWrap;
import com.zenvevel.commercial.utils.CommercialCommonUtils;
import com.zenvevel.commercial.utils.ReportUtils;
import com.zenvevel.commercial.utils.inner.PopupUtils;
import com.zenvevel.pandora.PandoraModule;
import com.zenvevel.pandora.common.ClickPositionListener;
import com.zenvevel.pandora.model.Point;
import com.zenvevel.pandora.model.commercial.AdDetail;
import com.zenvevel.pandora.model.commercial.PopUpLogo;
import com.zenvevel.pandora.module.ICommercialModule;
import com.zenvevel.pandora.network.rxandroid.CommonSingleObserver;
import com.zenvevel.pandora.utils.ListUtils;
import com.zenvevel.pandora.utils.LogUtil;
import com.zenvevel.pandora.utils.PreferencesManager;
import com.zenvevel.pandora.utils.RxSchedulers;
import com.zenvevel.pandora.utils.SharedPreferencesUtils;
import com.zenvevel.pandora.utils.common.ScreenUtils;
import com.zenvevel.pandora.utils.image.ImageLoaderHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PopupManager {
    /**
     * Null until the first requestPopup response, then replaced by a fresh list each time;
     * showPopupAds reads it to decide whether campaigns take precedence.
     */
    public ArrayList<AdDetail> campaigns;

    /**
     * May be changed at any time, so the logo click listener checks it again when the click
     * happens.
     */
    private ICommercialModule.PopupCallback popupCallback;

    /**
     * Holder idiom: the JVM initialises PopupResourceManagerHandler once, on first access, so one
     * instance is created without explicit locking.
     */
    public static PopupManager getInstance() {
        return PopupResourceManagerHandler.instance;
    }

    /**
     * Cached ads are passed with intentionalClick true, so a pending campaign list cannot suppress
     * them; with an empty cache it only schedules a refresh and shows nothing from that request's
     * result.
     */
    public void showPopup() {
        ArrayList<AdDetail> validPopupAds = PopupUtils.getValidPopupAds();
        if (ListUtils.isEmpty(validPopupAds)) {
            RxSchedulers.post(new Runnable() {
                @Override
                public void run() {
                    requestAndCachePopup();
                }
            });
        } else {
            showPopupAds(true, true, validPopupAds);
        }
    }

    /**
     * Returns early when a cached ad was shown; otherwise the response goes to handlePopupData,
     * which may display ads or campaigns right away.
     */
    public void requestPopup() {
        if (!CommercialModule.getInstance().isPopupEnabled()) {
            return;
        }
        if (showPopupAds(false, true, PopupUtils.getValidPopupAds())) {
            return;
        }
        String[] resourceKeys = new String[]{"popUp"};
        ResourceInfoRequest request = new ResourceInfoRequest(resourceKeys);
        // reqType 0 here and 1 in requestAndCachePopup is the only difference between the two
        // requests.
        request.reqType = 0;

        CommercialApiWrap.requestResourceInfo(request).subscribe(new CommonSingleObserver<ResourceInfoWrap>() {
            @Override
            public void onSuccess(ResourceInfoWrap wrap) {
                if (wrap != null) {
                    ResourceInfo popupResourceInfo = wrap.popUp;
                    handlePopupData(popupResourceInfo);
                }
            }

            @Override
            public void onError(Throwable e) {
                // Failures are left to the base observer: no retry, and the cache is untouched.
                super.onError(e);
            }
        });
    }

    /**
     * Refresh only, never displays: a response whose popUp is null or has no ads clears the cache
     * so stale ads are not reused, while a null wrap leaves the cache as it was.
     */
    private void requestAndCachePopup() {
        if (!CommercialModule.getInstance().isPopupEnabled()) {
            return;
        }
        String[] resourceKeys = new String[]{"popUp"};
        ResourceInfoRequest request = new ResourceInfoRequest(resourceKeys);
        request.reqType = 1;

        CommercialApiWrap.requestResourceInfo(request).subscribe(new CommonSingleObserver<ResourceInfoWrap>() {
            @Override
            public void onSuccess(ResourceInfoWrap wrap) {
                if (wrap != null) {
                    ResourceInfo popupResourceInfo = wrap.popUp;
                    if (popupResourceInfo != null && !ListUtils.isEmpty(popupResourceInfo.ads)) {
                        PopupUtils.savePopupAds(popupResourceInfo.ads);
                        cacheAdImages(popupResourceInfo.ads);
                    } else {
                        PopupUtils.savePopupAds((ArrayList<AdDetail>)null);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

    /**
     * Uses only the first valid cached ad. Its logo appears when it is standalone and in its time
     * window, or in its window and that ad's dynamic popup has been recorded as shown; both paths
     * report a cached show first.
     */
    public void showPLogoPopup() {
        if (popupCallback == null) {
            return;
        }
        List<AdDetail> popupAds = PopupUtils.getValidPopupAds();
        if (popupAds == null || ListUtils.isEmpty(popupAds)) {
            return;
        }
        final AdDetail detail = popupAds.get(0);
        if (detail == null || detail.pLogo == null) {
            return;
        }
        final PopUpLogo logo = detail.pLogo;
        if (logo == null) {
            return;
        }
        // Captured when the listener is built, so the click report carries the time between
        // offering the logo and the click.
        final long startTime = System.currentTimeMillis();
        final ClickPositionListener listener = new ClickPositionListener() {
            @Override
            public void onClickPosition(Point touchPoint, Point activePoint) {
                try {
                    long duration = System.currentTimeMillis() - startTime;
                    // The touch report assumes a 57dp by 57dp logo, converted to pixels for the
                    // current screen.
                    ReportUtils.reportAdTouch(logo.clickUrl, duration, touchPoint, activePoint,
                            ScreenUtils.dpToPxInt(PandoraModule.getContext(), 57.0F),
                            ScreenUtils.dpToPxInt(PandoraModule.getContext(), 57.0F),
                            0);
                    if (!TextUtils.isEmpty(logo.pLogoTargetUrl)) {
                        CommercialCommonUtils.copyToClipboard(detail.isCopy2Cp, detail.zhiToken);
                        HashMap<String, Object> params = new HashMap<>();
                        params.put("slotId", "pLogo");
                        params.put("adId", detail.adId);
                        // HashMap entries print as key=value, so this yields something like
                        // "slotId=pLogo&adId=42", though the pair order is not fixed.
                        String extra = TextUtils.join("&", params.entrySet());
                        if (popupCallback != null) {
                            CommercialCommonUtils.handleAdClick(popupCallback.getPopupActivity(), logo.pLogoTargetUrl,
                                    extra, detail);
                        }
                    }
                } catch (Throwable e) {
                    // Any failure while handling the click is logged and not thrown back into the
                    // view.
                    LogUtil.error("pLogo click %s", e);
                }
            }
        };
        if (isStandAlone(logo) && isLogoInTimeRange(logo)) {
            ReportUtils.reportCachedAdShow(detail.showUrl, "cache", 0);
            popupCallback.onPopupLogo(detail.pLogo, listener);
        } else if (isLogoInTimeRange(logo) && isDynamicAdShown(detail)) {
            ReportUtils.reportCachedAdShow(detail.showUrl, "cache", 0);
            popupCallback.onPopupLogo(detail.pLogo, listener);
        }

    }

    private boolean isStandAlone(PopUpLogo logo) {
        return logo == null ? false : logo.standAlone;
    }

    private boolean isLogoInTimeRange(PopUpLogo logo) {
        // Both bounds are strict, unlike isAdInTimeRange: with now equal to startTime this returns
        // false while the ad check passes.
        return logo == null ? false : ((System.currentTimeMillis() < logo.expireTime) && (System.currentTimeMillis() > logo.startTime));
    }

    private boolean isDynamicAdShown(AdDetail ad) {
        // Defaults to false, so an ad with no stored flag counts as not shown.
        return SharedPreferencesUtils.getInstance(PandoraModule.getContext()).getBoolean("dynamic_" + ad.uniqId, false);
    }

    public void setPopupCallback(ICommercialModule.PopupCallback listener) {
        this.popupCallback = listener;
    }

    /**
     * Exceptions anywhere in saving, preloading or showing are logged and swallowed, leaving
     * campaigns possibly half-updated.
     */
    private void handlePopupData(ResourceInfo popupResourceInfo) {
        if (popupResourceInfo != null) {
            try {
                campaigns = new ArrayList<>();
                if (!ListUtils.isEmpty(popupResourceInfo.campaigns)) {
                    campaigns.addAll(popupResourceInfo.campaigns);
                }
                // Saved even when null or empty, which clears the cached ads.
                ArrayList<AdDetail> ads = popupResourceInfo.ads;
                PopupUtils.savePopupAds(ads);
                cacheAdImages(ads);

                tryShowCampaigns(ads);
            } catch (Throwable e) {
                LogUtil.error("handlePopUpData %s", e);
            }
        }
    }

    /**
     * Warms the image cache; a logo image is preloaded only when the ad also has a non-empty main
     * image URL.
     */
    private void cacheAdImages(ArrayList<AdDetail> ads) {
        try {
            if (!ListUtils.isEmpty(ads)) {
                for (int i = 0; i < ads.size(); i++) {
                    AdDetail ad = ads.get(i);
                    if (ad != null && ad.image != null && !TextUtils.isEmpty(ad.image.url)) {
                        ImageLoaderHelper.getProxy().preload(ad.image.url);
                        if (ad.pLogo != null) {
                            ImageLoaderHelper.getProxy().preload(ad.pLogo.pLogoImageUrl);
                        }
                    }
                }
            }
        } catch (Throwable e) {
            LogUtil.error("logImageToLocal %s", e);
        }
    }

    /**
     * Ads come first with popupAdsNotify false; campaigns are tried only when no ad was shown.
     * Neither return value is used further.
     */
    private void tryShowCampaigns(ArrayList<AdDetail> ads) {
        if (!CommercialModule.getInstance().isPopupEnabled()) {
            return;
        }
        if (!showPopupAds(false, false, ads)) {
            if (!showCampaignPopup(campaigns)) {
                return;
            }
        }
    }

    /**
     * Only the first campaign decides. If it is the last seen popup, it proceeds only when
     * PopupUtils.isShownToday returns true. Returns true even when no callback is set.
     */
    private boolean showCampaignPopup(ArrayList<AdDetail> campaigns) {
        if (ListUtils.isEmpty(campaigns)) {
            return false;
        }

        AdDetail detail = campaigns.get(0);
        if (detail == null) {
            return false;
        }
        if (PopupUtils.isLastSeenPopup(detail.adId)) {
            if (PopupUtils.isShownToday()) {
            } else {
                return false;
            }
        }
        if (popupCallback != null) {
            popupCallback.onPopupLoaded(campaigns);
            LogUtil.info("jdoe %s", " showCampaignPopup");
        }
        return true;
    }

    /**
     * A chain of checks on the first ad alone; returns true only when the list was handed to the
     * callback. With campaigns present, a non-priority ad shown without intentionalClick is
     * blocked when PopupUtils.shouldShowList holds.
     */
    private boolean showPopupAds(boolean intentionalClick, boolean popupAdsNotify, ArrayList<AdDetail> popupAds) {
        if (!CommercialModule.getInstance().isPopupEnabled()) {
            return false;
        }
        if (ListUtils.isEmpty(popupAds)) {
            return false;
        }
        AdDetail ads = popupAds.get(0);
        if (!ads.isDisplayPopUp) {
            return false;
        }
        if (ads == null) {
            return false;
        }

        if (!PopupUtils.isEmpty(campaigns)) {
            if (!PopupUtils.isPriorityPopup(ads)) {
                if (!intentionalClick) {
                    if (PopupUtils.shouldShowList(campaigns)) {
                        return false;
                    }
                }
            }
        }
        if (!PopupUtils.isPopupIntervalElapsed(ads)) {
            return false;
        }
        if (PopupUtils.canShowForSlot(ads)) {
            return false;
        }

        if (popupCallback == null) {
            return false;
        }

        // Bounds are inclusive: an ad is still shown at exactly its expireTime.
        if (!isAdInTimeRange(ads)) {
            return false;
        }

        // Dynamic popups keep the cache and are not marked shown; the time is recorded and a
        // background refresh started. Other ads go through markPopupShown, which clears the cache.
        if (isDynamicPopup(ads)) {
            popupCallback.onPopupResult(popupAds, popupAdsNotify);
            requestAndCachePopup();
            PreferencesManager.getInstance().put("LAST_SHOW_POP_ADS_TIME", Long.valueOf(System.currentTimeMillis()));
        } else {
            popupCallback.onPopupReady(popupAds);
            markPopupShown();
        }
        return true;
    }

    private boolean isAdInTimeRange(AdDetail ad) {
        return (System.currentTimeMillis() <= ad.expireTime) && (System.currentTimeMillis() >= ad.startTime);
    }

    private boolean isDynamicPopup(AdDetail ads) {
        return ads == null ? false : "dynamicPopUp".equals(ads.displayType);
    }

    /**
     * Order matters: the cache is cleared before the refresh, so until the new response arrives
     * getValidPopupAds finds nothing and the same ad is not offered twice.
     */
    public void markPopupShown() {
        BusinessAdsStateManager.getInstance().setPopUpShown(true);
        PreferencesManager.getInstance().put("LAST_SHOW_POP_ADS_TIME", Long.valueOf(System.currentTimeMillis()));
        PopupUtils.savePopupAds((ArrayList<AdDetail>)null);
        requestAndCachePopup();
    }

    /**
     * Holds the singleton so it is built only when getInstance is first called.
     */
    private static class PopupResourceManagerHandler {
        public static final PopupManager instance = new PopupManager();
    }
}
