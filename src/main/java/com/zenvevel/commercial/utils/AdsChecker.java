package com.zenvevel.commercial.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.zenvevel.commercial.api.ActivityApiUtils;
import com.zenvevel.commercial.model.Ads_v2;
import com.zenvevel.commercial.model.Campaign;
import com.zenvevel.commercial.model.Response;
import com.zenvevel.commercial.model.Splash;
import com.zenvevel.map.model.CommonPosition;
import com.zenvevel.pandora.location.LocationCache;
import com.zenvevel.pandora.utils.LogUtil;
import com.zenvevel.pandora.utils.PreferencesManager;
import com.zenvevel.route.OfoRouter;
import com.zenvevel.route.PageContainer;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Checks the campaign and campaign-splash config served by /rideco/Api/v2/ads/ (Ads_v2: activity,
 * drawer, splash). check() fetches it for the last known position and keeps it in preferences;
 * the getters decide from that copy which campaign or splash may show now.
 * Times in the config (starts, expire) are epoch milliseconds, 0 meaning "no bound"; Splash.count
 * is the maximum number of shows (0 = unlimited), Splash.interval the minimum gap between two
 * shows in seconds, Splash.duration the display time in milliseconds.
 */
public class AdsChecker {
    private static final String KEY_ADS = "ADS_CHECKER_ADS_V2";
    private static final String KEY_VIEWED_CAMPAIGNS = "ADS_CHECKER_VIEWED_CAMPAIGNS";
    private static final String KEY_SPLASH_COUNT_PREFIX = "ADS_CHECKER_SPLASH_COUNT_";
    private static final String KEY_SPLASH_LAST_SHOW = "ADS_CHECKER_SPLASH_LAST_SHOW";
    /**
     * Written by CampaignAlertDialog when the campaign popup is shown.
     */
    private static final String KEY_CAMPAIGN_SHOW_TIME = "sp_show_time";
    private static final long CAMPAIGN_LIMIT_MS = 24L * 60 * 60 * 1000;

    public static class CurrentCampaignStatus {
        public Campaign[] campaigns;
        /**
         * The campaign popup was already shown within the last day.
         */
        public boolean limited;
    }

    public static class CurrentSplashStatus {
        public Splash detail;
        public String imageUrl;

        /**
         * Counts one show of this splash and stamps its time.
         */
        public void markShown() {
            if (detail == null) {
                return;
            }
            String key = KEY_SPLASH_COUNT_PREFIX + detail.id;
            PreferencesManager.getInstance().put(key, PreferencesManager.getInstance().getInt(key, 0) + 1);
            PreferencesManager.getInstance().put(KEY_SPLASH_LAST_SHOW, System.currentTimeMillis());
        }
    }

    /**
     * Fetches the campaign config for the last known position (0,0 when none is known) and keeps it.
     */
    public static void check() {
        CommonPosition position = LocationCache.getInstance().getPosition();
        float lat = position == null ? 0f : position.getLatitude();
        float lon = position == null ? 0f : position.getLongitude();
        try {
            ActivityApiUtils.fetchAds(lat, lon).subscribe(new SingleObserver<Response.Ads_v2>() {
                @Override
                public void onSubscribe(Disposable d) {
                }

                @Override
                public void onSuccess(Response.Ads_v2 ads) {
                    if (ads != null) {
                        PreferencesManager.getInstance().put(KEY_ADS, ads.info);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    LogUtil.error(e, "AdsChecker check error");
                }
            });
        } catch (Throwable e) {
            LogUtil.error(e, "AdsChecker check error");
        }
    }

    private static Ads_v2 getAds() {
        try {
            return PreferencesManager.getInstance().getObject(KEY_ADS, Ads_v2.class);
        } catch (Throwable e) {
            return null;
        }
    }

    private static boolean isActive(long starts, long expire) {
        long now = System.currentTimeMillis();
        return (starts == 0 || starts <= now) && (expire == 0 || now < expire);
    }

    /**
     * The current campaign or campaign splash, or null when neither may show.
     */
    public static Object getCurrentAd() {
        CurrentCampaignStatus campaignStatus = getCurrentCampaignStatus();
        if (campaignStatus != null) {
            return campaignStatus.campaigns[0];
        }
        CurrentSplashStatus splashStatus = getCurrentSplashStatus();
        return splashStatus == null ? null : splashStatus.detail;
    }

    /**
     * The active campaigns, not-yet-viewed ones first; null when none is active.
     */
    public static CurrentCampaignStatus getCurrentCampaignStatus() {
        Ads_v2 ads = getAds();
        if (ads == null || ads.activity == null) {
            return null;
        }
        HashSet<String> viewed = getViewedCampaigns();
        ArrayList<Campaign> fresh = new ArrayList<>();
        ArrayList<Campaign> seen = new ArrayList<>();
        for (Campaign campaign : ads.activity) {
            if (campaign == null || TextUtils.isEmpty(campaign.img) || !isActive(campaign.starts, campaign.expire)) {
                continue;
            }
            if (viewed.contains(campaign.id)) {
                seen.add(campaign);
            } else {
                fresh.add(campaign);
            }
        }
        fresh.addAll(seen);
        if (fresh.isEmpty()) {
            return null;
        }
        CurrentCampaignStatus status = new CurrentCampaignStatus();
        status.campaigns = fresh.toArray(new Campaign[fresh.size()]);
        long lastShow = PreferencesManager.getInstance().getLong(KEY_CAMPAIGN_SHOW_TIME, 0L);
        status.limited = System.currentTimeMillis() - lastShow < CAMPAIGN_LIMIT_MS;
        return status;
    }

    /**
     * The first active campaign splash with an image that has not used up its show count or is
     * still inside its interval; null when none.
     */
    public static CurrentSplashStatus getCurrentSplashStatus() {
        Ads_v2 ads = getAds();
        if (ads == null || ads.splash == null) {
            return null;
        }
        long lastShow = PreferencesManager.getInstance().getLong(KEY_SPLASH_LAST_SHOW, 0L);
        for (Splash splash : ads.splash) {
            if (splash == null || TextUtils.isEmpty(splash.img) || !isActive(splash.starts, splash.expire)) {
                continue;
            }
            int shown = PreferencesManager.getInstance().getInt(KEY_SPLASH_COUNT_PREFIX + splash.id, 0);
            if (splash.count > 0 && shown >= splash.count) {
                continue;
            }
            if (System.currentTimeMillis() - lastShow < splash.interval * 1000L) {
                continue;
            }
            CurrentSplashStatus status = new CurrentSplashStatus();
            status.detail = splash;
            status.imageUrl = splash.img;
            return status;
        }
        return null;
    }

    /**
     * A campaign splash is there to show.
     */
    public static boolean isCampaignAvailable() {
        return getCurrentSplashStatus() != null;
    }

    /**
     * The campaign splash takes the launch screen when there is one to show.
     */
    public static boolean isSplashAdEnabled() {
        return getCurrentSplashStatus() != null;
    }

    /**
     * An active campaign the user has not viewed yet lifts the daily limit.
     */
    public static boolean isCampaignOverridden() {
        CurrentCampaignStatus status = getCurrentCampaignStatus();
        if (status == null) {
            return false;
        }
        HashSet<String> viewed = getViewedCampaigns();
        for (Campaign campaign : status.campaigns) {
            if (!viewed.contains(campaign.id)) {
                return true;
            }
        }
        return false;
    }

    public static void markCampaignViewed(String id) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        HashSet<String> viewed = getViewedCampaigns();
        if (viewed.add(id)) {
            PreferencesManager.getInstance().put(KEY_VIEWED_CAMPAIGNS, viewed);
        }
    }

    private static HashSet<String> getViewedCampaigns() {
        HashSet<String> viewed = null;
        try {
            viewed = PreferencesManager.getInstance().getObject(KEY_VIEWED_CAMPAIGNS, new TypeToken<HashSet<String>>() {
            });
        } catch (Throwable ignored) {
        }
        return viewed == null ? new HashSet<String>() : viewed;
    }

    /**
     * Opens the campaign link in the bare web page.
     */
    public static void openCampaign(Activity activity, Campaign campaign) {
        if (activity == null || campaign == null || TextUtils.isEmpty(campaign.link)) {
            return;
        }
        markCampaignViewed(campaign.id);
        PageContainer page = OfoRouter.getInstance().route("bare-web").withString("URL_STRING_INTENT_EXTRA", campaign.link);
        if (page != null) {
            page.navigate(activity);
        }
    }
}
