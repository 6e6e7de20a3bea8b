/*
 * Keeps the activity configuration with its Tmall and red packet area entries. One instance, built
 * lazily through the holder class, loads the last saved Response.ActivityConfig from
 * PreferencesManager. saveConfig replaces both that in-memory copy and the stored one.
 * fetchActivityConfig only builds the network Single, and storing its result is left to the
 * caller, as ConfigManager.refreshActivityConfig does. The static helpers read the cached beans to
 * derive interval values and labels, checking the red packet area bean before the Tmall bean.
 */
package com.zenvevel.config.manager;

import com.zenvevel.config.model.ActivityConfig;
import com.zenvevel.config.model.Response;
import com.zenvevel.config.modules.ConfigModule;
import com.zenvevel.pandora.network.rxandroid.SingleRequestTransform;
import com.zenvevel.pandora.utils.PreferencesManager;
import com.zenvevel.pandora.utils.android.CollectionUtils;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * 活动业务配置管理器
 */
public class ActivityConfigManager {
    /**
     * The whole response is persisted under this key; the constructor reads it and saveConfig
     * writes it.
     */
    private static final String activityConfigKey = "key_config_activity";
    /**
     * These type strings are matched by exact, case-sensitive List.contains in hasTmall and
     * hasRedPacketArea.
     */
    public static final String tmallKey = "tmall";
    public static final String redPacketAreaKey = "redPacketArea";

    private ActivityConfig.TmallBean tmallBean;

    private Response.ActivityConfig cachedConfig;

    private ActivityConfigManager() {
        // Seeds the cache from the last persisted response, so getters can answer before any
        // fetch; it is null when nothing has been stored, which every getter checks.
        cachedConfig = PreferencesManager.getInstance().getObject(activityConfigKey, Response.ActivityConfig.class);
    }

    public Response.ActivityConfig getConfig() {
        return cachedConfig;
    }

    public ActivityConfig.TmallBean getTmallBean() {
        // Either the response or its info may be absent, so null here means no cached Tmall entry.
        if (cachedConfig == null || cachedConfig.info == null) {
            return null;
        }
        return cachedConfig.info.tmallBean;
    }

    public ActivityConfig.RedPacketAreaBean getRedPacketAreaBean() {
        if (cachedConfig == null || cachedConfig.info == null) {
            return null;
        }
        return cachedConfig.info.redPacketArea;
    }

    public static ActivityConfigManager getInstance() {
        return ActivityConfigManagerHandler.instance;
    }

    /**
     * Builds a Single subscribed on the io scheduler; nothing is saved here, and the compose step
     * yields the Response.ActivityConfig the signature returns.
     */
    public static Single<Response.ActivityConfig> fetchActivityConfig() {

        return ConfigModule.getInstance()
                .getOfoConfigApi()
                .getActivityConfig()
                .compose(new SingleRequestTransform())
                .subscribeOn(Schedulers.io());
    }

    public static boolean saveConfig(Response.ActivityConfig config) {
        // A null config leaves both the cache and the stored copy as they were; the method returns
        // true in every case.
        if (config == null) return true;

        getInstance().cachedConfig = config;
        PreferencesManager.getInstance().put(activityConfigKey, config);
        return true;
    }

    public static boolean hasRedPacketArea(List<String> type) {
        // True only when the list holds the exact string redPacketArea; && means contains is
        // reached only after the CollectionUtils check passes.
        return (CollectionUtils.isCollectionNotEmpty(type) && type.contains(redPacketAreaKey));
    }

    public static boolean hasTmall(List<String> type) {
        return (CollectionUtils.isCollectionNotEmpty(type) && type.contains(tmallKey));
    }

    public static int getIntervalMinutes() {
        ActivityConfig.RedPacketAreaBean redPacketAreaBean = getInstance().getRedPacketAreaBean();
        ActivityConfig.TmallBean tmallBean = getInstance().getTmallBean();

        // Stays 3 unless a bean has a positive amount; the red packet area wins when its amount is
        // positive, and integer division by 60 drops the remainder, e.g. amount 150 gives 2.
        int amount = 3;

        if (redPacketAreaBean != null && redPacketAreaBean.amount > 0) {
            amount = redPacketAreaBean.amount / 60;
        } else if (tmallBean != null && tmallBean.amount > 0) {
            amount = tmallBean.amount / 60;
        }

        return amount;
    }

    public static int getIntervalSeconds() {
        ActivityConfig.RedPacketAreaBean redPacketAreaBean = getInstance().getRedPacketAreaBean();
        ActivityConfig.TmallBean tmallBean = getInstance().getTmallBean();

        // There is no positive check here: a present red packet bean wins even with amount 0, so
        // red packet 0 and Tmall 120 gives 0; with neither bean the result is 0.
        int amount = 0;

        if (redPacketAreaBean != null) {
            amount = redPacketAreaBean.amount;
        } else if (tmallBean != null) {
            amount = tmallBean.amount;
        }

        return amount;
    }

    public static String getRedPacketAreaUrl() {
        ActivityConfig.RedPacketAreaBean redPacketAreaBean = getInstance().getRedPacketAreaBean();

        // Returns the bean's label, or an empty string when no red packet bean is cached; a null
        // label is passed through as is.
        String label = "";
        if (redPacketAreaBean != null) {
            label = redPacketAreaBean.label;
        }
        return label;
    }

    public static String getTmallUrl() {
        ActivityConfig.TmallBean tmallBean = getInstance().getTmallBean();

        String label = "";
        if (tmallBean != null) {
            label = tmallBean.label;
        }
        return label;
    }


    /**
     * Holder class: the JVM creates the single instance on the first getInstance call, so the
     * constructor's preference read happens once without explicit locking.
     */
    private static class ActivityConfigManagerHandler {
        public static final ActivityConfigManager instance = new ActivityConfigManager();
    }
}
