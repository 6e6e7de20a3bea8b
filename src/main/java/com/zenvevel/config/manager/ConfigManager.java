/*
 * Central store for the remote business configuration. One instance, built lazily by the holder
 * class, loads the last Config saved under remoteConfigKey. fetchConfig obtains a location,
 * requests the config with its coordinates and keeps response.info, and refreshConfig passes that
 * result through saveConfig. saveConfig updates the in-memory Config, writes several fields to
 * separate preference keys, copies some A/B test values into OfoCommonStorage, then sends a local
 * broadcast. Some readers consult the in-memory Config and others the preference or
 * OfoCommonStorage copies, and those copies change only when saveConfig runs.
 */
package com.zenvevel.config.manager;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.google.gson.reflect.TypeToken;
import com.zenvevel.config.api.ConfigApiUtils;
import com.zenvevel.config.model.AdoptConfig;
import com.zenvevel.config.model.Config;
import com.zenvevel.config.model.ReportConfig;
import com.zenvevel.config.model.ResourceIconConfig;
import com.zenvevel.config.model.Response;
import com.zenvevel.config.model.VagrantInfo;
import com.zenvevel.config.modules.ConfigModule;
import com.zenvevel.map.model.CommonPosition;
import com.zenvevel.pandora.PandoraModule;
import com.zenvevel.pandora.network.model.BaseResponse;
import com.zenvevel.pandora.network.rxandroid.CommonSingleObserver;
import com.zenvevel.pandora.network.rxandroid.SingleRequestTransform;
import com.zenvevel.pandora.storage.OfoCommonStorage;
import com.zenvevel.pandora.track.StatisticEvent;
import com.zenvevel.pandora.utils.LocateHelper;
import com.zenvevel.pandora.utils.PreferencesManager;
import com.zenvevel.pandora.utils.android.KeyValueStorage;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

/**
 * 业务配置管理器
 */
public class ConfigManager {

    private static final String remoteConfigKey = "sp_key_config_remote";

    /**
     * The report section is stored on its own by saveConfig and read back by getReportConfig and
     * hasReportConfig.
     */
    private static final String reportTypeKey = "sp_key_config_report_type";

    /**
     * Holds the whole abtest map; getAbtestValue and getAbtestMap read it back with different
     * value types.
     */
    private static final String wholeTypeKey = "sp_key_config_whole_type";

    private static final String inputTypeKey = "input_type";

    private static final String pricingHintKey = "pricing_hint";

    /**
     * Used only by isInputTypeTwo, so an unset input type counts as type 2 there.
     */
    private static final int fallbackInputType = 2;

    public static final int voiceTypeNone = 0;

    /**
     * Shares the value 1 with voiceTypeBasic; isAbtestEnabled and isAbtestOnOrUnset compare A/B
     * test values against it, so a flag is on only when its value equals Integer 1.
     */
    public static final int voiceTypeOn = 1;

    public static final int voiceTypeBasic = 1;

    public static final int voiceTypeAdvanced = 2;

    public static final String http2EnabledKey = "http2Enabled";

    public static final String httpDnsEnabledKey = "httpDNSEnabled";

    public static final String kankanV2Key = "kankanV2";

    public static final String aibiRepairKey = "isAIBIRepair";

    public static final String feedbackEnabledKey = "feedbackEnabled";

    public static final String freeLoginKey = "freeLogin";

    public static final String gameEnterKey = "gameEnter";

    private static final String voiceTypeKey = "voice_type";

    /**
     * getPathStrategy passes this when the stored abtest map has no pathStrategy entry.
     */
    public static final int defaultMode = 0;

    private static final int fallbackMode = 0;

    /**
     * getDouglas returns this when no config is loaded or its douglas value is not positive.
     */
    private static final double defaultDouglasValue = 3.16;

    private static final int voiceTypeFull = 3;

    private static final int fallbackVoiceType = 1;

    /**
     * Starts true and changes only through setConfigReady.
     */
    private boolean configReady = true;

    private Config config;

    /**
     * Static, so one value is shared by all callers even though setInForeground is an instance
     * method.
     */
    private static boolean inForeground = false;

    private static final String pathStrategyKey = "pathStrategy";

    private ConfigManager() {
        // Null until a config has been saved at least once; the static readers check for that.
        config = getPreferences().getObject(remoteConfigKey, Config.class);
    }

    public Config getConfig() {
        return config;
    }

    public void setConfigReady(boolean configReady) {
        this.configReady = configReady;
    }

    public static ConfigManager getInstance() {
        return ConfigManagerHandler.instance;
    }

    public static Single<Config> fetchConfig() {
        // Locating comes first so the config request can carry latitude and longitude; the chain
        // is subscribed on the io scheduler.
        return LocateHelper.locate(60)
                .flatMap(new Function<CommonPosition, SingleSource<BaseResponse<Response.Config>>>() {
                    @Override
                    public SingleSource<BaseResponse<Response.Config>> apply(@NonNull CommonPosition location) throws Exception {
                        // The compose step after this turns BaseResponse<Response.Config> into
                        // Response.Config, and the map then keeps only its info field.
                        return ConfigApiUtils.getConfig(location.getLatitude(), location.getLongitude());
                    }
                })
                .compose(new SingleRequestTransform())
                .map(new Function<Response.Config, Config>() {
                    @Override
                    public Config apply(@NonNull Response.Config response) throws Exception {
                        return response.info;
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    public static void refreshConfig() {
        fetchConfig().map(new Function<Config, Config>() {
            @Override
            public Config apply(@NonNull Config config) throws Exception {
                // Saving happens inside map, before observeOn moves the result to the main thread;
                // the config is passed on unchanged to the observer.
                saveConfig(config);
                return config;
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSingleObserver<Config>());
    }

    public static void refreshActivityConfig() {
        ActivityConfigManager.fetchActivityConfig().map(
                new Function<Response.ActivityConfig, Response.ActivityConfig>() {
                    @Override
                    public Response.ActivityConfig apply(
                            @NonNull Response.ActivityConfig config) throws Exception {
                        // Same pattern as refreshConfig, with storage handled by
                        // ActivityConfigManager.saveConfig.
                        ActivityConfigManager.saveConfig(config);
                        return config;
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSingleObserver<Response.ActivityConfig>());
    }

    public static Single<ResourceIconConfig> fetchResourceIconConfig(Float latitude, Float longitude) {
        // Returns the request without saving anything; the boxed coordinates are passed through as
        // given.
        return ConfigModule.getInstance()
                .getOfoConfigApi()
                .getResourceIconConfig(latitude, longitude)
                .compose(new SingleRequestTransform())
                .subscribeOn(Schedulers.io());
    }

    public static boolean saveConfig(Config config) {
        // A null config changes nothing and returns false.
        if (config == null) return false;

        // Memory is updated first, so in-memory readers see the new config before the preference
        // writes below.
        getInstance().config = config;

        PreferencesManager preferences = getPreferences();
        preferences.put(remoteConfigKey, config);

        // inputType
        if (config.inputType != null) {
            // valuation and voiceType are stored only inside this branch, so a config without
            // inputType leaves their earlier stored values in place; the Object cast selects the
            // Object overload of put.
            preferences.put(inputTypeKey, config.inputType);
            preferences.put(pricingHintKey, (Object) config.valuation);
            preferences.put(voiceTypeKey, config.voiceType);
        }

        // abtest
        if (config.abtest != null) {
            // Each flag is copied to OfoCommonStorage only when present, so a missing kankanV2 or
            // freeLogin keeps the older stored value for getKankanV2 and isFreeLogin.
            StatisticEvent.updateAbTest(config.abtest);
            PreferencesManager.getInstance().put(wholeTypeKey, config.abtest);
            if (config.abtest.get(ConfigManager.kankanV2Key) != null) {
                OfoCommonStorage.getInstance().putInt(ConfigManager.kankanV2Key,
                        config.abtest.get(ConfigManager.kankanV2Key));
            }
            if (config.abtest.get(ConfigManager.freeLoginKey) != null) {
                OfoCommonStorage.getInstance().putInt(ConfigManager.freeLoginKey,
                        config.abtest.get(ConfigManager.freeLoginKey));
            }
        }
        PreferencesManager.getInstance().put(reportTypeKey, config.report);
        // The broadcast goes out after every write above, so receivers that read preferences see
        // the new values.
        LocalBroadcastManager.getInstance(PandoraModule.getContext()).sendBroadcast(new Intent());

        return true;
    }

    public static int getInputType() {
        // Relies on PreferencesManager's own default when nothing was stored, unlike
        // isInputTypeTwo.
        return getPreferences().getInt(inputTypeKey);
    }

    public static boolean isInputTypeTwo() {
        return getPreferences().getInt(inputTypeKey, ConfigManager.fallbackInputType) == 2;
    }

    public static int getVoiceType() {
        return getPreferences().getInt(voiceTypeKey);
    }

    public static int getKankanV2() {
        return OfoCommonStorage.getInstance().getInt(kankanV2Key, 0);
    }

    public static boolean isVoiceTypeEnabled() {
        // Any stored voice type above 0 counts as enabled.
        return ConfigManager.getPreferences().getInt(voiceTypeKey) > 0;
    }

    public static boolean isVoiceTypeTwo() {
        return getVoiceType() == voiceTypeAdvanced;
    }

    public static boolean isVoiceTypeThree() {
        // voiceTypeFull is 3.
        return getVoiceType() == voiceTypeFull;
    }

    public static boolean isAlwaysEnabled() {
        return true;
    }

    @android.support.annotation.NonNull
    public static String getDefaultString() {
        return "";
    }

    public static boolean isVoiceAvailable() {
        // Needs the runtime voice switch and a voice type other than 0 and 2; e.g. stored type 3
        // with the switch on gives true, type 2 gives false.
        return KeyValueStorage.RuntimeStatus.isOpenVoiceEnabled()
                && getVoiceType() != voiceTypeNone && !isVoiceTypeTwo();
    }

    public static Integer getAbtestValue(@android.support.annotation.NonNull String key, int defaultValue) {
        // Reads the persisted abtest map, not the in-memory config; a missing map or key yields
        // defaultValue, e.g. no pathStrategy entry gives 0.
        HashMap<String, Integer> hashMap = PreferencesManager.getInstance().getObject(wholeTypeKey,
                new TypeToken<HashMap<String, Integer>>() {
                });
        return hashMap != null && hashMap.containsKey(key) ? hashMap.get(key) : Integer.valueOf(defaultValue);
    }

    public static HashMap<String, String> getAbtestMap() {
        HashMap<String, String> hashMap = PreferencesManager.getInstance().getObject(wholeTypeKey,
                new TypeToken<HashMap<String, String>>() {
                });
        return hashMap;
    }

    public static ReportConfig getReportConfig() {
        ReportConfig config = PreferencesManager.getInstance().getObject(reportTypeKey,
                ReportConfig.class);
        // A missing config, missing types or an empty types array all count as no report config;
        // hasReportConfig applies the same test.
        return config == null || config.types == null || config.types.length == 0 ? null : config;
    }

    public static boolean hasReportConfig() {
        ReportConfig config = PreferencesManager.getInstance().getObject(reportTypeKey,
                ReportConfig.class);
        return config == null || config.types == null || config.types.length == 0 ? false : true;
    }

    public static boolean isRedPacketAreaOpened() {
        // Any non-zero isOpened counts as opened.
        return getInstance().config != null && getInstance().config.redPacketArea != null
                && getInstance().config.redPacketArea.isOpened != 0;
    }

    public static boolean isFeedbackEnabled() {
        return getInstance().isAbtestEnabled(feedbackEnabledKey);
    }

    public static AdoptConfig getAdoptConfig() {
        return getInstance().getConfig() != null ? getInstance().getConfig().adopt : null;
    }

    public static VagrantInfo getVagrantInfo() {
        // With no config a fresh VagrantInfo is returned, but a loaded config may carry a null
        // vagrantInfo, so the two name getters check for null.
        return getInstance().getConfig() != null ? getInstance().getConfig().vagrantInfo : new VagrantInfo();
    }

    public static String getCarName(){
        return getVagrantInfo() != null ? getVagrantInfo().carName : "" ;
    }

    public static String getCollectorName(){
        return getVagrantInfo() != null ? getVagrantInfo().collectorName : "" ;
    }

    public static boolean isAdoptOpened() {
        // Only the exact value 1 counts as opened.
        return getAdoptConfig() != null && getAdoptConfig().isOpened == 1;
    }

    public static String getAdoptHomepage() {
        return getAdoptConfig() != null ? getAdoptConfig().homepage : "";
    }

    // 免登录
    public static boolean isFreeLogin() {
        // Default 1 means the flag is on until a saved abtest stores another freeLogin value.
        return OfoCommonStorage.getInstance().getInt(freeLoginKey, 1) == 1;
    }

    public static boolean isHttpDnsEnabled() {
        return getInstance().isAbtestEnabled(httpDnsEnabledKey);
    }

    public static boolean isHttp2Enabled() {
        return getInstance().isAbtestEnabled(http2EnabledKey);
    }

    public static boolean isAibiRepair() {
        return getInstance().isAbtestEnabled(aibiRepairKey);
    }

    public static boolean isGameEnter() {
        return getInstance().isAbtestEnabled(gameEnterKey);
    }

    public boolean isAbtestEnabled(String key) {
        // True only when config, abtest and the key's value all exist and the value equals Integer
        // 1; e.g. abtest {http2Enabled: 1} makes isHttp2Enabled true, while 0 or no entry makes it
        // false.
        return getInstance().config != null && getInstance().config.abtest != null && getInstance().config.abtest
                .get(key) != null ? getInstance().config.abtest.get(key).equals(ConfigManager.voiceTypeOn) : false;
    }

    public boolean isAbtestOnOrUnset(String key) {
        // Opposite default to isAbtestEnabled: a missing config, map or key yields true, and only
        // a present value other than 1 yields false.
        return getInstance().config == null ? true : getInstance().config.abtest == null ? true : getInstance().config
                .abtest.get(key) == null ? true : getInstance().config.abtest.get(key).equals(ConfigManager
                .voiceTypeOn);
    }

    public static boolean isVagrantCarEnabled() {
        return getInstance().config == null ? false : getInstance().config.vagrantCarEnable;
    }

    public static boolean isPushKeepalive() {
        return getInstance().config != null && getInstance().config.push != null ? getInstance()
                .config.push.keepalive : false;
    }

    public static boolean isPushOpen() {
        return getInstance().config != null && getInstance().config.push != null ? getInstance()
                .config.push.open : false;

    }

    public static int getSplashWaitTime() {
        // Falls back to 2800 when no config is loaded or splashWaitTime is 0; any other value is
        // returned as is.
        int result = 2800;
        if (getInstance().config != null && getInstance()
                .config.splashWaitTime != 0) {
            result = getInstance().config.splashWaitTime;
        }
        return result;
    }

    public static boolean isConfigReady() {
        return getInstance().configReady;
    }

    @android.support.annotation.NonNull
    public static PreferencesManager getPreferences() {
        return PreferencesManager.getInstance();
    }

    public static boolean isInForeground() {
        return inForeground;
    }

    public void setInForeground(boolean inForeground) {
        ConfigManager.inForeground = inForeground;
    }

    private static class ConfigManagerHandler {
        public static final ConfigManager instance = new ConfigManager();
    }

    public static int getPathStrategy() {
        return getAbtestValue(pathStrategyKey, defaultMode);
    }

    /**
     * douglas:为选用的道格拉斯参数值
     */
    public static double getDouglas() {
        // Non-positive values count as unset, e.g. douglas 0 returns 3.16.
        if (getInstance().config == null || getInstance().config.douglas <= 0) {
            return defaultDouglasValue;
        }

        return getInstance().config.douglas;
    }

}
