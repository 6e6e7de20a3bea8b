/*
 * Handles splash ad bookkeeping: it maps a splash URL to a cache file, checks expiry, priority and
 * the show interval, and records shows in PreferencesManager. recordSplashShow counts consecutive
 * shows of the same id. saveSplashShowTime writes the time that isSplashIntervalElapsed reads.
 * reportSplashAds sends a report for the splash slot through RxSchedulers.
 */
package com.zenvevel.commercial.utils.inner;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.zenvevel.commercial.model.BusinessAdsRequest;
import com.zenvevel.commercial.utils.GsonManager;
import com.zenvevel.commercial.utils.ReportUtils;
import com.zenvevel.pandora.PandoraModule;
import com.zenvevel.pandora.model.commercial.AdDetail;
import com.zenvevel.pandora.utils.LogUtil;
import com.zenvevel.pandora.utils.MD5;
import com.zenvevel.pandora.utils.PreferencesManager;
import com.zenvevel.pandora.utils.RxSchedulers;

import java.io.File;

public class SplashUtils {

    private static final int DEFAULT_PRIORITY = 0;

    @NonNull
    public static File getSplashCacheFile(@NonNull String url) {
        // The file name is MD5.encode of the URL rather than the raw URL, placed directly in the
        // app cache directory.
        return new File(PandoraModule.getContext().getCacheDir(), MD5.encode(url));
    }

    /**
     * With neither key stored, both values default to 0, so now minus 0 exceeds 0 and the check
     * passes.
     */
    public static boolean isSplashIntervalElapsed() {
        long currentInterval = PreferencesManager.getInstance().getLong("splash_ad_current_show_interval", 0L);
        long lastShowTime = PreferencesManager.getInstance().getLong("splash_ad_last_show_time", 0L);
        return (System.currentTimeMillis() - lastShowTime) > currentInterval;
    }

    public static boolean isSplashValid(AdDetail splashAd) {
        return splashAd != null && !isExpired(splashAd);
    }

    /**
     * && binds before ||, so an ad is expired only when it is null, or when expireTime is both
     * nonzero and past. An expireTime of 0 means no expiry.
     */
    public static boolean isExpired(AdDetail splashAd) {
        return splashAd == null || splashAd.expireTime < System.currentTimeMillis() && splashAd.expireTime != 0;
    }

    public static boolean isDefaultPriority(AdDetail splashAd) {
        return splashAd != null && splashAd.priority == DEFAULT_PRIORITY;
    }

    /**
     * Counts consecutive shows of one id: the ids A, A, B leave a count of 1, then 2, then 1 with
     * B stored as the last id.
     */
    public static void recordSplashShow(String id) {
        String preID = PreferencesManager.getInstance().getString("splash_show_last_id", "");
        if (TextUtils.equals(preID, id)) {
            int pre = PreferencesManager.getInstance().getInt("splash_show_count", 0);
            PreferencesManager.getInstance().put("splash_show_count", pre + 1);
        } else {
            PreferencesManager.getInstance().put("splash_show_count", 1);
            PreferencesManager.getInstance().put("splash_show_last_id", id);
        }
    }

    public static void saveCampaignShowTime() {
        PreferencesManager.getInstance().put("splash_campaign_last_show_time", System.currentTimeMillis());
    }

    public static void saveSplashShowTime() {
        PreferencesManager.getInstance().put("splash_ad_last_show_time", System.currentTimeMillis());
    }

    /**
     * The work runs later through RxSchedulers.post. Any exception from serializing or reporting
     * is logged and never reaches the caller.
     */
    public static void reportSplashAds () {
        RxSchedulers.post(new Runnable() {
            @Override
            public void run() {
                String[] slots = {"splash"};
                BusinessAdsRequest request = new BusinessAdsRequest(slots);
                try {
                    ReportUtils.reportAdEvent(GsonManager.toJson(request));
                } catch (Exception e) {
                    LogUtil.error(e, "report ads log error!");
                }
            }
        });
    }

}
