package com.zenvevel.pandora.module;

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

    int getRetryDelay();

    int getCacheDays();

    boolean isOverseas();

    boolean hasPref(String key);

    String getTagName();

    String getHomeTab();

    PreferencesManager getPreferencesManager();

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
}
