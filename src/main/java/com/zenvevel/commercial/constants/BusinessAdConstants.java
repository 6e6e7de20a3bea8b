/*
 * String keys for business-ad and splash values such as show times, intervals, counts, request
 * times, enterprise data and cached ads. The values mix upper snake case, lower snake case and
 * Pascal case, so each key must be used exactly as written.
 */
package com.zenvevel.commercial.constants;

public class BusinessAdConstants {

    public static final String enterprise = "ENTERPRISE";

    public static final String businessActivityCenter = "BUSINESS_ACTIVITY_CENTER";

    public static final String businessAdStartShowTime = "BUSINESS_AD_START_SHOW_TIME";

    public static final String businessAdLastShowTime = "BUSINESS_AD_LAST_SHOW_TIME";

    public static final String businessAdDetail = "BUSINESS_AD_DETAIL";

    public static final String enterpriseId = "ENTERPRISE_ID";

    public static final String businessBlueBarLastRequestTime = "BUSINESS_BLUE_BAR_LAST_REQUEST_TIME";

    public static final String businessBlueBarLastShowTime = "BUSINESS_BLUE_BAR_LAST_SHOW_TIME";

    public static final String enterpriseDialogHasShown = "ENTERPRISE_DIALOG_HAS_SHOWN";

    public static final String businessMapIcon = "BUSINESS_MAP_ICON";

    public static final String splashAds = "splash_ads";

    public static final String splashAdLastShowTime = "splash_ad_last_show_time";

    public static final String splashAdCurrentShowInterval = "splash_ad_current_show_interval";

    public static final String splashShowCount = "splash_show_count";

    /**
     * The value pairs an upper-case prefix with a lower-case ads, so any lookup must match that
     * exact casing.
     */
    public static final String spKeyLastSeenPopupAds = "SP_KEY_LAST_SEEN_POPUP_ads";

    public static final String splashCampaigns = "splash_campaigns";

    public static final String splashCampaignLastShowTime = "splash_campaign_last_show_time";

    public static final String campaignLastShowTime = "CAMPAIGN_LAST_SHOW_TIME";

    public static final String splashShowLastId = "splash_show_last_id";

    /**
     * Pascal case value, like unlocking and touring below.
     */
    public static final String mechanicsUnlock = "MechanicsUnlock";

    public static final String dynamicPopup = "DYNAMIC_POPUP";

    public static final String requestGetAdForSplashCostTime = "REQUEST_GET_AD_FOR_SPLASH_COST_TIME";

    public static final String adImmersive = "ad_immersive";

    public static final String spShowTime = "sp_show_time";

    /**
     * PopUpAdsManager keeps its own last show time under a private key with a different value, so
     * writing this key does not change its show interval.
     */
    public static final String lastShowPopAdsTime = "LAST_SHOW_POP_ADS_TIME";

    public static final String feedAdOrderNumber = "feed_ad_order_number";

    public static final String commercialPopupAds = "COMMERCIAL_POPUP_ADS";

    public static final String unlocking = "Unlocking";

    public static final String adImmersiveCount = "ad_immersive_count";

    public static final String requestGetAdStartTime = "REQUEST_GET_AD_START_TIME";

    public static final String touring = "Touring";

}
