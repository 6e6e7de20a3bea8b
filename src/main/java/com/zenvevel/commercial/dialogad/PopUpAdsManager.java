/*
 * Caches pop-up ads and decides when one may be shown. A successful requestAds replaces the cached
 * AdInfo in memory and preferences, drops ads near expiry and prefetches their images with
 * Picasso. canShowPopUp needs a priority ad or no current AdsChecker ad, plus unexpired ads, no
 * shown xslot and a full interval since the last show. markShown records the time, sets both
 * showing flags, clears the cache and requests the next batch; empty caches are refilled from
 * preferences on read.
 */
package com.zenvevel.commercial.dialogad;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.zenvevel.commercial.constants.AdTypeConstants;
import com.zenvevel.commercial.model.AdInfo;
import com.zenvevel.commercial.model.BusinessAdsRequest;
import com.zenvevel.commercial.utils.CommercialApiWrap;
import com.zenvevel.commercial.utils.ImageDownloadListener;
import com.zenvevel.pandora.PandoraModule;
import com.zenvevel.pandora.model.commercial.AdDetail;
import com.zenvevel.pandora.network.rxandroid.CommonSingleObserver;
import com.zenvevel.pandora.utils.ListUtils;
import com.zenvevel.pandora.utils.LogUtil;
import com.zenvevel.pandora.utils.PreferencesManager;
import com.squareup.picasso.Picasso;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Iterator;

public class PopUpAdsManager {

    /**
     * Preference keys for the request cost, the image download cost, the last show time and the
     * serialized AdInfo.
     */
    private static final String REQUEST_COST_KEY = "request_popup_ads_cost_time";
    private static final String DOWNLOAD_IMAGE_COST_KEY = "download_image_cost_time";
    private static final String LAST_SHOW_KEY = "last_show_ads_time";
    private static final String POP_UP_ADS_KEY = "pop_up_ads";

    private AdInfo adInfo;
    private boolean isPopUpShowing = false;
    /**
     * 4 * 60 * 1000 = 240000 ms, or four minutes, used when no AdInfo is in memory or storage.
     */
    private static final int DEFAULT_SHOW_INTERVAL_MS = 4 * 60 * 1000;
    /**
     * An ad is dropped once less than 3000 ms remain before its expireTime.
     */
    public static final long MIN_EXPIRE_MS = 3000;
    /**
     * getAdDetails returns this list itself, so callers see later clears and pruning.
     */
    private ArrayList<AdDetail> adDetails = new ArrayList<>();

    private PopUpAdsManager() {
    }

    // 使用静态内部类实现单例
    private static class PopUpAdsHandler {
        /**
         * Created when the holder class is first loaded, on the first getInstance call, and JVM
         * class initialization runs that only once.
         */
        static final PopUpAdsManager INSTANCE = new PopUpAdsManager();
    }

    public static PopUpAdsManager getInstance() {
        return PopUpAdsHandler.INSTANCE;
    }

    /**
     * 获取展示时间间隔
     *
     * @return 展示时间间隔，单位毫秒
     */
    private long getShowInterval() {
        loadAdInfoIfNeeded();
        return adInfo == null ? DEFAULT_SHOW_INTERVAL_MS : adInfo.showInterval;
    }

    /**
     * 检查是否应该再次显示广告
     *
     * @return true如果距上次显示已超过展示间隔
     */
    public boolean shouldShowAgain() {
        long now = System.currentTimeMillis();
        long lastShow = PreferencesManager.getInstance().getLong(LAST_SHOW_KEY);
        // The comparison is strict: with a last show at 1,000,000 and the default 240000 ms,
        // 1,240,000 still returns false and 1,240,001 returns true.
        return now - lastShow > getShowInterval();
    }

    /**
     * 记录广告显示时间
     */
    public void recordShowTime() {
        long now = System.currentTimeMillis();
        PreferencesManager.getInstance().put(LAST_SHOW_KEY, now);
    }

    /**
     * 请求广告
     */
    public void requestAds() {
        BusinessAdsRequest businessAdsRequest = new BusinessAdsRequest(new String[]{AdTypeConstants.popUpType});
        businessAdsRequest.reqType = 1;
        // Taken before the call so the stored cost covers the whole round trip to the response.
        long startRequestTime = System.currentTimeMillis();
        // Results are delivered on the Android main thread, so the cache updates in
        // handleAdResponse run there.
        CommercialApiWrap.requestSplashAds(businessAdsRequest)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSingleObserver<AdInfo>() {
                    @Override
                    public void onSuccess(AdInfo adInfo) {
                        super.onSuccess(adInfo);
                        handleAdResponse(adInfo, startRequestTime, businessAdsRequest.requestId);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    private void handleAdResponse(AdInfo adInfo, long start, String requestId) {
        // Clearing first means a null response leaves no ads in memory or storage.
        clear();
        if (adInfo != null) {
            long cost = System.currentTimeMillis() - start;
            PreferencesManager.getInstance().put(REQUEST_COST_KEY, cost);
            this.adInfo = adInfo;
            saveAdInfo(this.adInfo);
            if (hasAds(adInfo)) {
                adDetails.addAll(this.adInfo.ads);
                // Pruning before the download means no image is fetched for an ad already within
                // 3000 ms of expiry, though the saved AdInfo still holds that ad.
                removeExpiredAds();
                downloadImages(adDetails, requestId);
            }
        }
    }

    public void clear() {
        if (adDetails != null) {
            adDetails.clear();
        }
        adInfo = null;
        // Also overwrites the stored AdInfo, not only the in-memory copy.
        saveAdInfo(null);
    }

    /**
     * Only onAllSuccess acts, storing the milliseconds elapsed since downloadImages started; the
     * other outcomes store nothing.
     */
    private ImageDownloadListener.DownloadStateListener createDownloadListener(long start, String requestId) {
        return new ImageDownloadListener.DownloadStateListener() {
            @Override
            public void onAllSuccess() {
                long cost = System.currentTimeMillis() - start;
                PreferencesManager.getInstance().put(DOWNLOAD_IMAGE_COST_KEY, cost);
            }

            @Override
            public void onPartialSuccess(int successCount) {

            }

            @Override
            public void onPartialFailure(int failureCount) {
            }

            @Override
            public void onAllFailure() {
            }
        };
    }

    private class DownloadImageCallBack extends ImageDownloadListener {
        public DownloadImageCallBack(int photoCount, DownloadStateListener listener) {
            super(photoCount, listener);
        }
    }

    /**
     * Only entries with an image URL are counted, as only those are fetched.
     */
    private void downloadImages(ArrayList<AdDetail> adDetails, String requestId) {
        long start = System.currentTimeMillis();
        int totalCount = adDetails.size();
        // Example: three details where one has no image give imageCount 2, and the loop below
        // issues two fetches.
        int imageCount = 0;
        for (AdDetail detail : adDetails) {
            if (detail != null && detail.image != null && !TextUtils.isEmpty(detail.image.url)) {
                imageCount++;
            }
        }
        //构建一下callback
        DownloadImageCallBack downloadCallback = new DownloadImageCallBack(imageCount, createDownloadListener(start, requestId));

        //开始下载图片
        for (int i = 0; i < totalCount; i++) {
            AdDetail adDetail = adDetails.get(i);
            if (adDetail != null && adDetail.image != null && !TextUtils.isEmpty(adDetail.image.url)) {
                Picasso.with(PandoraModule.getContext()).load(adDetail.image.url)
                        .fetch(downloadCallback);
            }
        }
    }

    private void saveAdInfo(AdInfo adInfo) {
        try {
            // A null AdInfo is swapped for a placeholder string before serialization, so the
            // stored entry is overwritten rather than left stale.
            String adInfoStr = new ObjectMapper().writeValueAsString(adInfo == null ? "" : adInfo);
            PreferencesManager.getInstance().put(POP_UP_ADS_KEY, (Object) adInfoStr);
        } catch (JsonProcessingException e) {
            LogUtil.debug("PopUpAdsUtils", "savePopUpAdsToLocal exception" + e.getOriginalMessage());
        }
    }

    private boolean hasAds(AdInfo adInfo) {
        return adInfo != null && adInfo.ads != null && !adInfo.ads.isEmpty();
    }

    private void loadAdInfoIfNeeded() {
        if (adInfo == null) {
            // Memory wins: a stored copy never replaces an AdInfo already held.
            adInfo = PreferencesManager.getInstance().getObject(POP_UP_ADS_KEY, AdInfo.class);
        }
    }

    /**
     * Rebuilds the list from adInfo.ads, including expired entries; callers prune afterwards.
     */
    public void reloadAdDetails() {
        loadAdInfoIfNeeded();
        adDetails.clear();
        if (adInfo != null && adInfo.ads != null) {
            adDetails.addAll(adInfo.ads);
        }
    }


    public ArrayList<AdDetail> getAdDetails() {
        // An empty list is refilled from adInfo or storage, so a list emptied by pruning is
        // reloaded and pruned again on each call.
        if (adDetails.isEmpty()) {
            reloadAdDetails();
        }
        removeExpiredAds();
        return adDetails;
    }

    public AdInfo getAdInfo() {
        return adInfo;
    }

    private boolean hasValidAds() {
        if (adDetails.isEmpty()) {
            reloadAdDetails();
        }
        removeExpiredAds();
        return !adDetails.isEmpty();
    }

    private void removeExpiredAds() {
        Iterator<AdDetail> iterator = adDetails.iterator();
        while (iterator.hasNext()) {
            if (!isNotExpired(iterator.next())) {
                iterator.remove();
            }
        }
    }

    public static boolean isNotExpired(AdDetail adDetail) {
        // A null detail counts as expired. Example: expireTime = now + 2999 is dropped, and now +
        // 3000 is kept.
        return adDetail != null && adDetail.expireTime - System.currentTimeMillis() >= MIN_EXPIRE_MS;
    }

    /**
     * Unlike handleAdResponse, this only persists the new AdInfo and leaves memory empty after
     * clear, so later reads load it from storage. Images are prefetched without cost tracking, and
     * nothing is pruned here.
     */
    public void updateAds(AdInfo adInfo) {
        clear();
        if (adInfo != null && !ListUtils.isEmpty(adInfo.ads)) {
            saveAdInfo(adInfo);
            for (AdDetail adDetail : adInfo.ads) {
                if (adDetail != null && adDetail.image != null && !TextUtils.isEmpty(adDetail.image.url)) {
                    Picasso.with(PandoraModule.getContext()).load(adDetail.image.url).fetch();
                }
            }
        }
    }

    public boolean isShowing() {
        return isPopUpShowing;
    }

    private boolean hasPriorityAd() {
        loadAdInfoIfNeeded();
        return hasPriority(adInfo);
    }

    public boolean canShowPopUp() {
        // A priority ad passes even while AdsChecker holds a current ad; shouldShow must pass in
        // either case.
        boolean strategyStateOk = hasPriorityAd() ||
                BusinessAdsStateManager.getInstance().isAdsCheckClear();

        return strategyStateOk && shouldShow();
    }

    public static boolean hasPriority(AdInfo adInfo) {
        return adInfo != null && adInfo.priority > 0;
    }

    public boolean shouldShow() {
        // hasValidAds runs first because it may reload adInfo from storage, which isXslotBlocked
        // then reads.
        return hasValidAds()
                && !isXslotBlocked()
                && shouldShowAgain();
    }

    public void markShown() {
        // 记录展示时间
        recordShowTime();

        // 更新弹窗当前的展示状态
        isPopUpShowing = true;

        // 更新全局的弹窗展示状态
        BusinessAdsStateManager.getInstance().setPopUpShown(true);

        // 清空当前广告，预请求下一次广告
        clear();
        // The request is asynchronous, and the time recorded above holds back the next show for
        // the interval in any case.
        requestAds();
    }

    public void resetShowingIfExpired() {
        // Does not reset the pop-up flag in BusinessAdsStateManager that markShown set.
        if (shouldShowAgain()) {
            isPopUpShowing = false;
        }
    }

    public void setShowing(boolean showing) {
        isPopUpShowing = showing;
        // The time is recorded for false as well, so hiding the pop-up also restarts the show
        // interval.
        recordShowTime();
    }

    public long getRequestCostTime() {
        return PreferencesManager.getInstance().getLong(REQUEST_COST_KEY, 0);
    }

    public long getDownloadCostTime() {
        return PreferencesManager.getInstance().getLong(DOWNLOAD_IMAGE_COST_KEY, 0);
    }

    private boolean isXslotBlocked() {
        // No adInfo counts as blocked; a null or empty xslot never blocks, since isAnyShown
        // returns false for it.
        return adInfo == null ?
                true : BusinessAdsStateManager.getInstance().isAnyShown(adInfo.xslot);
    }
}
