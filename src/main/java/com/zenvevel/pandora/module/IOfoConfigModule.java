package com.zenvevel.pandora.module;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.zenvevel.pandora.utils.PreferencesManager;

import java.util.HashMap;
import java.util.List;

public interface IOfoConfigModule extends IConfigModule {

    @Override
    String getFeedbackUrl();

    String getUploadPolicy();

    /**
     * Returns boxed Integer, unlike the other int getters. Unboxing a null result into an int
     * throws NullPointerException.
     */
    Integer getIntPref(@NonNull String key, int defaultValue);

    boolean isPushSoundOn();

    /**
     * Takes the host set declared in IAppApiConfig.
     */
    void applyApiConfig(IAppApiConfig config);

    boolean isFirstLaunch();

    double getScale();

    String getThemeColor();

    boolean isOfflineMode();

    boolean isCouponEnabled();

    boolean isRedDotEnabled();

    @Override
    String getHelpUrl();

    boolean isRealNameRequired();

    @Override
    String getAgreementUrl();

    String getSignKey();

    boolean isAbTestEnabled();

    boolean isAutoScan();

    String getRecommendTag();

    boolean isPayEnabled();

    String getRechargeUrlByType(String type);

    @Override
    String getDownloadUrl();

    @Override
    String getUpdateUrl();

    /**
     * Seconds here, while getTimeoutMs returns milliseconds. Mixing the two units gives a
     * thousandfold error, for example 30 versus 30000.
     */
    int getTimeoutSeconds();

    String getBackupUrl();

    boolean isMapEnabled();

    void resetConfig();

    boolean isCacheEnabled();

    boolean isVibrateEnabled();

    void setTrackingEnabled(boolean enable);

    boolean isTraceEnabled();

    boolean isCityAllowed(String cityId);

    boolean isLogEnabled();

    int getMaxCount();

    boolean isNightModeEnabled();

    int getPageSize();

    boolean checkPermissions(List<String> permissions);

    void clearCache();

    int getTimeoutMs();

    String getLogoUrl();

    boolean isShareEnabled();

    int getMaxRetry();

    String getPromoUrl();

    @Override
    boolean isPushEnabled();

    boolean isVoiceEnabled();

    /** Voice type 2 (advanced): the star voice set, played from the luhan/ assets. */
    boolean isStarVoiceEnabled();

    /** Voice type 3 (full): the nineteen voice set. */
    boolean isNineteenVoiceEnabled();

    int getRetryDelay();

    int getCacheDays();

    boolean isOverseas();

    boolean hasPref(String key);

    String getTagName();

    String getHomeTab();

    PreferencesManager getPreferences();

    @Override
    String getCityCode();

    @Override
    String getCityName();

    @Override
    String getPrivacyUrl();

    @Override
    String getTermsUrl();

    @Override
    String getWalletUrl();

    @Override
    String getMallUrl();

    @Override
    String getSupportUrl();

    @Override
    HashMap<String, String> getExtraParams();

    @Override
    String getLoginUrl();

    @Override
    String getShareUrl();

    @Override
    String getInviteUrl();

    @Override
    String getCouponUrl();

    @Override
    String getTripUrl();

    @Override
    boolean isNewUserFlow();

    @Override
    String getRideUrl();

    @Override
    String getLostFoundUrl();

    @Override
    int getRetryCount();

    @Override
    String getLiveUrl();

    @Override
    String getParkingUrl();

    @Override
    boolean isDebugMode();

    @Override
    String getMapUrl();

    @Override
    boolean isDarkMode();

    // ---- Names the callers use. Each returns what its name says (see ConfigModule). ----

    /** Host of the "base" API. */
    String getBaseUrl();

    /** Host of the "user" API. */
    String getUserUrl();

    String getUserBaseUrl();

    /** Host of the "config" API. */
    String getConfigUrl();

    String getConfigBaseUrl();

    /** Host of the "order" API. */
    String getOrderBaseUrl();

    /** Host of the "activity" API. */
    String getActivityBaseUrl();

    /** Host of the "path" API. */
    String getPathBaseUrl();

    /** Host of the "ads" API (kankan feed ads). */
    String getKankanAdHost();

    /** Host of the "glance" API. */
    String getGlanceHost();

    /** Host of the "kankan" API. */
    String getKankanHost();

    /** Host of the discovery API. */
    String getDiscoveryHost();

    /** The "idfa" value of the login request (an iOS advertising id; none on Android). */
    String getLoginConfig();

    /** URL of the html cache list (prod or qa). */
    String getHtmlCacheConfigUrl();

    /** Full URL of a page path on the base host (an absolute URL is kept). */
    String buildUrl(String path);

    String resolveUrl(String path);

    String getAppVersion();

    String getVersionName();

    int getVersionCode();

    String getChannel();

    String getApplicationId();

    String getFileProviderAuthority();

    /** Debug build. */
    boolean isDebug();

    /** Debug build or a test environment. */
    boolean isDebugEnabled();

    boolean isMqttDebugEnabled();

    boolean isMqttEnabled();

    /** The production environment. */
    boolean isProduction();

    boolean isRelease();

    boolean isTestEnv();

    int getKeyboardType();

    int getVoiceMode();

    int getVoiceFlag();

    int getVoiceState();

    int getSplashTimeout();

    /** 1: kankan feed, 0: discovery. */
    int getDiscoveryMode();

    int getRedPacketCount();

    String getDisplayName();

    String getHelpTitle();

    String getWebUrl();

    String getWebTitle();

    String getThemeRequestParam();

    HashMap<String, String> getAbTest();

    boolean isAbTestEnabled(String key);

    boolean isConfigEnabled(String key);

    void fetchConfig();

    void prefetch();

    void refresh();

    boolean hasParkingFenceShown();

    void setParkingFenceShown(boolean shown);

    boolean isQrScanEnabled();

    boolean isScanEnabled();

    boolean isScanPlateEnabled();

    boolean isScreenshotPopupEnabled();

    boolean isSoundEnabled();

    boolean isNonFatalReportEnabled();

    boolean shouldPlayCheckAndReportTip();

    boolean useLongSplashInterval();

    void checkUpdate(Activity activity);

    void aliPay(Activity activity, String orderInfo, Runnable successAction);

    void payAlipay(Activity activity, String orderInfo, Runnable successAction);
}
