/*
 * Serves app-wide configuration through one process-wide instance behind the IOfoConfigModule
 * interface. Hosts come from an AppApiConfig built from the build flavor, and build facts come
 * from a BuildConfigModel. Device and app details come from the IAppInfoModule, and remote
 * switches come from the static ConfigManager and ActivityConfigManager. init must run once before
 * the other calls, because it fills apiConfig, env and appInfoModule and registers this object and
 * the app info module with PandoraModule. Until init runs, host and app-info getters hit null
 * fields. Most methods are one-line delegations, and several return the same underlying value
 * under different names.
 */
package com.zenvevel.config.modules;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.zenvevel.config.api.OfoConfigApi;
import com.zenvevel.config.manager.ActivityConfigManager;
import com.zenvevel.config.manager.ConfigManager;
import com.zenvevel.config.network.NetworkEnv;
import com.zenvevel.config.utils.AppApiConfig;
import com.zenvevel.pandora.PandoraModule;
import com.zenvevel.pandora.model.BuildConfigModel;
import com.zenvevel.pandora.module.IAppApiConfig;
import com.zenvevel.pandora.module.IAppInfoModule;
import com.zenvevel.pandora.module.IOfoConfigModule;
import com.zenvevel.pandora.network.OfoHttpService;
import com.zenvevel.pandora.network.model.BaseResponse;
import com.zenvevel.pandora.utils.PreferencesManager;

import io.reactivex.Single;

import java.util.HashMap;
import java.util.List;

public class ConfigModule implements IOfoConfigModule {

    /**
     * Null until init copies it from the build config model; every app-info getter below
     * dereferences it.
     */
    private IAppInfoModule appInfoModule;
    /**
     * Starts as an empty model so build-value getters read defaults instead of a null field before
     * init replaces it with PandoraModule's model.
     */
    private BuildConfigModel buildConfig = new BuildConfigModel();
    /**
     * Chosen in init from the flavor name; isDebugMode compares it against PROD only.
     */
    private NetworkEnv env;
    /**
     * Built in init from the flavor and its config list; every host getter reads from it.
     */
    private AppApiConfig apiConfig;

    /**
     * Private so the holder class below creates the only instance.
     */
    private ConfigModule() {}

    /**
     * The JVM initializes this holder once, on the first getOfoConfigApi call, so the service base
     * URL is read a single time and stays fixed for the process. That URL comes through
     * PandoraModule.getOfoConfigModule().getFeedbackUrl(), which here is the pay host, so init
     * must have registered this module first.
     */
    private static class OfoApiHandler {
        public static final OfoConfigApi api = OfoHttpService.createService(PandoraModule.getOfoConfigModule().getFeedbackUrl(), OfoConfigApi.class);
    }

    public OfoConfigApi getOfoConfigApi() {
        return OfoApiHandler.api;
    }

    /**
     * Each getter in this run forwards to one AppApiConfig host, and the method and host names
     * differ, so go by the body when rewiring a host.
     */
    @Override public String getAppLinkUrl() { return apiConfig.getShareHost(); }
    /**
     * With env PROD, isDebugMode is true and the api host is returned; any other env gives the
     * support host.
     */
    @Override public String getRechargeUrl() { return isDebugMode() ? apiConfig.getApiHost() : apiConfig.getSupportHost(); }
    @Override public String getUpdateUrl() { return apiConfig.getPushHost(); }
    @Override public String getCityName() { return apiConfig.getDownloadHost(); }
    @Override public String getMapUrl() { return apiConfig.getStaticHost(); }
    @Override public String getTermsUrl() { return apiConfig.getCdnHost(); }
    @Override public String getDownloadUrl() { return apiConfig.getLogHost(); }
    @Override public String getHelpUrl() { return apiConfig.getSocketHost(); }
    @Override public String getInviteUrl() { return apiConfig.getWebHost(); }
    @Override public String getFeedbackUrl() { return apiConfig.getPayHost(); }
    @Override public String getPrivacyUrl() { return apiConfig.getMapHost(); }
    @Override public String getUploadPolicy() { return apiConfig.getRideHost(); }
    @Override public String getWalletUrl() { return apiConfig.getCommunityHost(); }
    /**
     * True when the build is debug or env is not PROD, so a non-debug PROD build is the only case
     * that returns false.
     */
    @Override public boolean isSplashEnabled() { return buildConfig.debug || !isDebugMode(); }
    @Override public void applyApiConfig(IAppApiConfig config) {}

    /**
     * True exactly when init mapped the flavor to PROD. getRechargeUrl, isSplashEnabled,
     * isProduction, isRelease and isTestEnv all depend on it, and before init env is null, so it
     * returns false.
     */
    @Override public boolean isDebugMode() { return env == NetworkEnv.PROD; }
    /**
     * Returns the build channel, the same value as getParkingUrl and getChannel; TinkerPatchUtils
     * sends it as the cityCode of the patch query.
     */
    @Override public String getCityCode() { return buildConfig.channel; }
    @Override public String getShareUrl() { return buildConfig.buildTime; }
    @Override public String getCouponUrl() { return buildConfig.buildType; }
    @Override public int getRetryCount() { return buildConfig.versionCode; }
    @Override public String getRideUrl() { return apiConfig.getAuthHost(); }
    @Override public String getLiveUrl() { return apiConfig.getImageHost(); }
    @Override public String getConfigValue(String key) {return PandoraModule.getAppInfoModule().openWebPage(key);}
    @Override public String getParkingUrl() { return buildConfig.channel; }
    /**
     * Same string as getFileProviderAuthority, for example com.example.app.fileProvider.
     */
    @Override public String getGroupUrl() { return getFileProviderAuthority(); }
    @Override public String getHomeTab() { return apiConfig.getH5Host(); }
    @Override public String getLoginUrl() { return apiConfig.getUploadHost(); }
    @Override public String getTripUrl() { return apiConfig.getFeedbackHost(); }
    /**
     * Reads the same ConfigManager switch as isShareEnabled.
     */
    @Override public boolean isPushEnabled() { return ConfigManager.isHttpDnsEnabled(); }
    @Override public boolean isDarkMode() { return ConfigManager.isFreeLogin(); }
    @Override public String getLostFoundUrl() { return appInfoModule.getVersionName(); }
    @Override public String getThemeColor() { return appInfoModule.getAppKey(); }
    /**
     * Same switch as isMqttEnabled; isFirstLaunch below matches isMqttDebugEnabled.
     */
    @Override public boolean isOfflineMode() { return ConfigManager.isPushOpen(); }
    @Override public boolean isFirstLaunch() { return ConfigManager.isPushKeepalive(); }
    /**
     * Backs the default-on switches near the end of the class; isCityAllowed is the default-off
     * counterpart.
     */
    @Override public boolean hasPref(String key) { return ConfigManager.getInstance().isAbtestOnOrUnset(key); }
    @Override public String getAgreementUrl() { return appInfoModule.getUserAgent(); }
    @Override public String getMallUrl() { return appInfoModule.getChannel(); }
    @Override public String getSupportUrl() { return appInfoModule.getDeviceId(); }
    @Override public String getRedPacketUrl() { return appInfoModule.getAppSecret(); }
    /**
     * Hands the type to the app info module's setChannel and returns whatever that returns.
     */
    @Override public String getRechargeUrlByType(String type) { return appInfoModule.setChannel(type); }
    @Override public String getSignKey() { return appInfoModule.getBuildTime(); }
    @Override public String getCustomerServiceUrl() { return appInfoModule.getAppName(); }
    @Override public void navigateSettings(Activity activity) { appInfoModule.showAppInfoDialog(activity); }
    @Override public void showConfirm(Activity activity, String content, Runnable confirm) {appInfoModule.showDialog(activity, content, confirm);}
    /**
     * Same map that getAbTest returns.
     */
    @Override public HashMap<String, String> getExtraParams() { return ConfigManager.getAbtestMap(); }
    @Override public boolean isAutoScan() { return ConfigManager.isRedPacketAreaOpened(); }
    @Override public boolean isOverseas() { return ConfigManager.isInForeground(); }
    @Override public boolean isPushSoundOn() { return ConfigManager.isAlwaysEnabled(); }
    @Override public PreferencesManager getPreferences() { return ConfigManager.getInstance().getPreferences(); }
    @Override public void setTrackingEnabled(boolean enabled) {ConfigManager.getInstance().setInForeground(enabled);}
    @Override public int getMaxCount() { return ConfigManager.getPathStrategy(); }
    @Override public double getScale() { return ConfigManager.getDouglas(); }
    @Override public String getTagName() { return ConfigManager.getCarName(); }
    @Override public String getPromoUrl() { return ConfigManager.getCollectorName(); }
    @Override public String getBackupUrl() { return ConfigManager.getAdoptHomepage(); }
    @Override public int getTimeoutMs() { return ActivityConfigManager.getIntervalMinutes(); }
    @Override public String getLogoUrl() { return ActivityConfigManager.getRedPacketAreaUrl(); }
    @Override public boolean checkPermissions(List<String> items) { return ActivityConfigManager.hasTmall(items); }
    @Override public String getRecommendTag() { return ActivityConfigManager.getTmallUrl(); }
    @Override public int getRetryDelay() { return ConfigManager.getSplashWaitTime(); }
    @Override public int getCacheDays() { return ActivityConfigManager.getIntervalSeconds(); }
    /**
     * These four go through PandoraModule's registered app info module rather than the field;
     * after init both point at the same module.
     */
    @Override public Single<BaseResponse> checkVersion(String version) { return PandoraModule.getAppInfoModule().fetchAppInfo(version); }
    @Override public Single<BaseResponse> requestConfigList(String key, int flag) { return PandoraModule.getAppInfoModule().requestConfig(key, flag); }
    @Override public boolean isNewUserFlow() { return PandoraModule.getAppInfoModule().isDebug(); }
    @Override public void setLocationEnabled(Activity activity, boolean enabled) { PandoraModule.getAppInfoModule().checkUpdate(activity, enabled); }

    /**
     * Order matters: apiConfig and env both need buildConfig's flavor, and registration with
     * PandoraModule must happen before anything calls getOfoConfigApi.
     */
    public void init() {
        buildConfig = PandoraModule.getBuildConfigModel();
        apiConfig = new AppApiConfig(buildConfig.flavor, buildConfig.configs);
        // valueOf needs the flavor to match a constant name exactly, for example "QA". Any other
        // name throws IllegalArgumentException and a null flavor throws NullPointerException. In
        // both cases apiConfig is already built, but env stays unset and registration is skipped.
        env = NetworkEnv.valueOf(buildConfig.flavor);
        appInfoModule = buildConfig.appInfoModule;
        // Registration comes last, so PandoraModule only receives this module once its fields are
        // filled.
        PandoraModule.getInstance().setAppInfoModule(appInfoModule);
        PandoraModule.getInstance().setOfoConfigModule(this);
    }

    /**
     * Holder idiom: the instance is created on the first getInstance call, exactly once, without
     * explicit locking.
     */
    private static class ConfigModuleHolder {
        public static final ConfigModule INSTANCE = new ConfigModule();
    }

    public static ConfigModule getInstance() {
        return ConfigModuleHolder.INSTANCE;
    }

    /**
     * Same call as prefetch; clearCache below matches fetchConfig and refresh.
     */
    @Override
    public void resetConfig() {
        ConfigManager.refreshActivityConfig();
    }

    @Override
    public void clearCache() {
        ConfigManager.refreshConfig();
    }

    /**
     * Same value as getKeyboardType; getTimeoutSeconds matches getVoiceMode and getPageSize
     * matches getDiscoveryMode.
     */
    @Override
    public int getMaxRetry() {
        return ConfigManager.getInputType();
    }

    @Override
    public boolean isTraceEnabled() {
        return ConfigManager.isInputTypeTwo();
    }

    @Override
    public int getTimeoutSeconds() {
        return ConfigManager.getVoiceType();
    }

    @Override
    public int getPageSize() {
        return ConfigManager.getKankanV2();
    }

    /**
     * The same switch backs getVoiceState as 1 or 0.
     */
    @Override
    public boolean isCacheEnabled() {
        return ConfigManager.isVoiceTypeEnabled();
    }

    @Override
    public boolean isLogEnabled() {
        // Same switch as isStarVoiceEnabled; isRealNameRequired matches isNineteenVoiceEnabled.
        return ConfigManager.isVoiceTypeTwo();
    }

    @Override
    public boolean isAbTestEnabled() {
        return ConfigManager.isFeedbackEnabled();
    }

    @Override
    public boolean isRealNameRequired() {
        return ConfigManager.isVoiceTypeThree();
    }

    @Override
    public boolean isCouponEnabled() {
        return ConfigManager.isAdoptOpened();
    }

    @Override
    public boolean isShareEnabled() {
        return ConfigManager.isHttpDnsEnabled();
    }

    @Override
    public boolean isRedDotEnabled() {
        return ConfigManager.isHttp2Enabled();
    }

    /**
     * The same switch backs getVoiceFlag as 1 or 0.
     */
    @Override
    public boolean isPayEnabled() {
        return ConfigManager.isVoiceAvailable();
    }

    @Override
    public boolean isMapEnabled() {
        return ConfigManager.isAibiRepair();
    }

    @Override
    public boolean isVoiceEnabled() {
        return ConfigManager.isGameEnter();
    }

    @Override
    public boolean isVibrateEnabled() {
        return ConfigManager.isConfigReady();
    }

    @Override
    public boolean isNightModeEnabled() {
        return ConfigManager.isVagrantCarEnabled();
    }

    /**
     * Unlike hasPref, the server must switch this abtest key on explicitly.
     */
    @Override
    public boolean isCityAllowed(String cityName) {
        return ConfigManager.getInstance().isAbtestEnabled(cityName);
    }

    @Override
    public Integer getIntPref(@NonNull String key, int defaultValue) {
        return ConfigManager.getAbtestValue(key, defaultValue);
    }

    // ---- The names callers use, each joined to the body that does its job. ----

    private static final String PARKING_FENCE_SHOWN_KEY = "config_parking_fence_shown";

    /**
     * Base host that buildUrl prefixes, and the same push host that getUpdateUrl and
     * getDiscoveryHost return.
     */
    @Override public String getBaseUrl() { return apiConfig.getPushHost(); }
    /**
     * getUserUrl and getUserBaseUrl both give the share host, like getAppLinkUrl.
     */
    @Override public String getUserUrl() { return apiConfig.getShareHost(); }
    @Override public String getUserBaseUrl() { return apiConfig.getShareHost(); }
    /**
     * getConfigUrl and getConfigBaseUrl both give the pay host, which is also the base of the
     * config API service.
     */
    @Override public String getConfigUrl() { return apiConfig.getPayHost(); }
    @Override public String getConfigBaseUrl() { return apiConfig.getPayHost(); }
    @Override public String getOrderBaseUrl() { return apiConfig.getCdnHost(); }
    @Override public String getActivityBaseUrl() { return apiConfig.getSocketHost(); }
    @Override public String getPathBaseUrl() { return apiConfig.getWebHost(); }
    @Override public String getKankanAdHost() { return apiConfig.getAuthHost(); }
    @Override public String getGlanceHost() { return apiConfig.getUploadHost(); }
    @Override public String getKankanHost() { return apiConfig.getFeedbackHost(); }
    /** The discovery API (/ofo/Api/discover) lives on the base host, beside the other /ofo/Api paths. */
    @Override public String getDiscoveryHost() { return apiConfig.getPushHost(); }
    /** Sent empty on Android, as the ad tracking does (BusinessTrack "idfa"). */
    @Override public String getLoginConfig() { return ""; }
    /**
     * Follows getRechargeUrl, so it switches between the api and support hosts with env.
     */
    @Override public String getHtmlCacheConfigUrl() { return getRechargeUrl(); }

    @Override
    public String buildUrl(String path) {
        // Null and absolute http or https URLs pass through unchanged, and so does any path when
        // the base is null.
        if (path == null || path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        String base = getBaseUrl();
        if (base == null) {
            return path;
        }
        // Drops one slash when both sides have one: base "h/" with path "/a" gives "h/a".
        if (base.endsWith("/") && path.startsWith("/")) {
            return base + path.substring(1);
        }
        // Adds a slash only when neither side has one: "h" with "a" gives "h/a", while "h" with
        // "/a" or "h/" with "a" are joined as they stand.
        return base.endsWith("/") || path.startsWith("/") ? base + path : base + "/" + path;
    }

    /**
     * Alias of buildUrl.
     */
    @Override public String resolveUrl(String path) { return buildUrl(path); }
    /**
     * getAppVersion and getVersionName both return versionName.
     */
    @Override public String getAppVersion() { return buildConfig.versionName; }
    @Override public String getVersionName() { return buildConfig.versionName; }
    @Override public int getVersionCode() { return buildConfig.versionCode; }
    @Override public String getChannel() { return buildConfig.channel; }
    @Override public String getApplicationId() { return PandoraModule.getContext().getPackageName(); }
    @Override public String getFileProviderAuthority() { return getApplicationId() + ".fileProvider"; }
    @Override public boolean isDebug() { return buildConfig.debug; }
    /**
     * Same result as isSplashEnabled.
     */
    @Override public boolean isDebugEnabled() { return isSplashEnabled(); }
    @Override public boolean isMqttDebugEnabled() { return ConfigManager.isPushKeepalive(); }
    @Override public boolean isMqttEnabled() { return ConfigManager.isPushOpen(); }
    /**
     * isProduction and isRelease equal isDebugMode, and isTestEnv is its negation.
     */
    @Override public boolean isProduction() { return isDebugMode(); }
    @Override public boolean isRelease() { return isDebugMode(); }
    @Override public boolean isTestEnv() { return !isDebugMode(); }
    @Override public int getKeyboardType() { return ConfigManager.getInputType(); }
    @Override public int getVoiceMode() { return ConfigManager.getVoiceType(); }
    @Override public boolean isStarVoiceEnabled() { return ConfigManager.isVoiceTypeTwo(); }
    @Override public boolean isNineteenVoiceEnabled() { return ConfigManager.isVoiceTypeThree(); }
    /**
     * Maps the voice-available switch to 1 or 0.
     */
    @Override public int getVoiceFlag() { return ConfigManager.isVoiceAvailable() ? 1 : 0; }
    @Override public int getVoiceState() { return ConfigManager.isVoiceTypeEnabled() ? 1 : 0; }
    @Override public int getSplashTimeout() { return ConfigManager.getSplashWaitTime(); }
    @Override public int getDiscoveryMode() { return ConfigManager.getKankanV2(); }

    @Override
    public int getRedPacketCount() {
        com.zenvevel.config.model.ActivityConfig.RedPacketAreaBean bean = ActivityConfigManager.getInstance().getRedPacketAreaBean();
        // Returns zero when the activity config has no red-packet area, otherwise the bean's
        // amount.
        return bean == null ? 0 : bean.amount;
    }

    @Override
    public String getDisplayName() {
        // loadLabel gives a CharSequence, and String.valueOf turns it into the label text.
        return String.valueOf(PandoraModule.getContext().getApplicationInfo().loadLabel(PandoraModule.getContext().getPackageManager()));
    }

    @Override public String getHelpTitle() { return PandoraModule.getContext().getString(com.zenvevel.pandora.R.string.config_help_title); }
    @Override public String getWebUrl() { return buildUrl(PandoraModule.getContext().getString(com.zenvevel.pandora.R.string.config_url_enterprise_detail)); }
    @Override public String getWebTitle() { return PandoraModule.getContext().getString(com.zenvevel.pandora.R.string.config_enterprise_title); }
    @Override public String getThemeRequestParam() { return buildConfig.flavor; }
    @Override public HashMap<String, String> getAbTest() { return ConfigManager.getAbtestMap(); }
    @Override public boolean isAbTestEnabled(String key) { return ConfigManager.getInstance().isAbtestEnabled(key); }
    @Override public boolean isConfigEnabled(String key) { return ConfigManager.getInstance().isAbtestOnOrUnset(key); }
    @Override public void fetchConfig() { ConfigManager.refreshConfig(); }
    @Override public void prefetch() { ConfigManager.refreshActivityConfig(); }
    @Override public void refresh() { ConfigManager.refreshConfig(); }
    /**
     * Stored in ConfigManager's preferences; reads false until setParkingFenceShown(true) runs.
     */
    @Override public boolean hasParkingFenceShown() { return getPreferences().getBoolean(PARKING_FENCE_SHOWN_KEY, false); }
    @Override public void setParkingFenceShown(boolean shown) { getPreferences().put(PARKING_FENCE_SHOWN_KEY, shown); }
    // Feature switches from the remote abtest map: on unless the server turns them off.
    @Override public boolean isQrScanEnabled() { return hasPref("qrScanEnabled"); }
    @Override public boolean isScanEnabled() { return hasPref("scanEnabled"); }
    @Override public boolean isScanPlateEnabled() { return hasPref("scanPlateEnabled"); }
    @Override public boolean isScreenshotPopupEnabled() { return hasPref("screenshotPopupEnabled"); }
    @Override public boolean isSoundEnabled() { return hasPref("keyboardSoundEnabled"); }
    @Override public boolean shouldPlayCheckAndReportTip() { return hasPref("checkAndReportTip"); }
    // Off unless the server turns them on.
    @Override public boolean isNonFatalReportEnabled() { return isCityAllowed("nonFatalReport"); }
    @Override public boolean useLongSplashInterval() { return isCityAllowed("longSplashInterval"); }
    /**
     * Always passes true as the flag to the app info module's checkUpdate.
     */
    @Override public void checkUpdate(Activity activity) { PandoraModule.getAppInfoModule().checkUpdate(activity, true); }
    @Override public void aliPay(Activity activity, String orderInfo, Runnable successAction) { com.zenvevel.pandora.utils.AlipayAdapter.payWithAlipay(activity, orderInfo, successAction); }
    /**
     * Alias of aliPay.
     */
    @Override public void payAlipay(Activity activity, String orderInfo, Runnable successAction) { aliPay(activity, orderInfo, successAction); }
}
