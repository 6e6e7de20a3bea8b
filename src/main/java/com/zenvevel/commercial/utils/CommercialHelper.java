package com.zenvevel.commercial.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.zenvevel.commercial.model.CampaignObjV2;
import com.zenvevel.commercial.splash.EntrySplashAdManager;
import com.zenvevel.route.OfoRouter;
import com.zenvevel.route.PageContainer;

/**
 * Small entry points of the ad module for the host app.
 */
public class CommercialHelper {

    /**
     * A splash is worth opening when a campaign splash is due, or when a valid cached business
     * ad exists and its show interval has passed.
     */
    public static boolean shouldShowSplash() {
        return AdsChecker.isCampaignAvailable()
                || (EntrySplashAdManager.hasValidCache() && EntrySplashAdManager.isOverShowInterval());
    }

    /**
     * Opens the campaign's page in the bare web page.
     */
    public static void openCampaign(Activity activity, CampaignObjV2 campaign) {
        if (activity == null || campaign == null || TextUtils.isEmpty(campaign.activityUrl)) {
            return;
        }
        PageContainer page = OfoRouter.getInstance().route("bare-web").withString("URL_STRING_INTENT_EXTRA", campaign.activityUrl);
        if (page != null) {
            page.navigate(activity);
        }
    }
}
