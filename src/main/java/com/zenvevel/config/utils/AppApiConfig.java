/*
 * Maps each host getter of IAppApiConfig onto an entry of one URL table that is picked once at
 * construction. The constructor resolves the environment name and keeps the inner map for
 * production (HTTP/2 or not), or the shared test map otherwise. Every getter except the two cache
 * URLs then goes through getUrl, which picks the entry and passes it to onApiHost.
 */
package com.zenvevel.config.utils;

import com.zenvevel.config.manager.ConfigManager;
import com.zenvevel.config.network.NetworkEnv;
import com.zenvevel.pandora.module.IAppApiConfig;
import com.zenvevel.pandora.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 公共服务配置
 */

public class AppApiConfig implements IAppApiConfig {
    public static final String GLANCE_KEY = "glance";
    public static final String KANKAN_KEY = "kankan";
    public static final String COMMERCIAL_B2B_KEY = "commercialB2B";
    public static final String ADS_KEY = "ads";
    public static final String FOOD_CARDS_KEY = "foodCards";

    private static final String QA_CACHE_URL = "https://qa-common.bikeshare.example/campaign/cache/cache.json";
    private static final String PROD_CACHE_URL = "https://common.bikeshare.example/campaign/cache/cache.json";

    /**
     * Set once by initApis; getUrl compares it to PROD and, outside production, uses its name as
     * the lookup key.
     */
    private NetworkEnv env;
    /**
     * Replaced by one inner map from the constructor's argument; the HashMap made first stays only
     * if that lookup throws.
     */
    private Map<String, String> apiUrls;

    public AppApiConfig(String envName, Map<String, Map<String, String>> apis) {
        initApis(envName, apis);
    }

    private void initApis(String envName, Map<String, Map<String, String>> apis) {

        // valueOf needs the exact constant name; an unknown name throws an
        // IllegalArgumentException out of the constructor.
        env = NetworkEnv.valueOf(envName);

        if (env == null) {
            throw new RuntimeException("not support api for " + envName);
        }
        apiUrls = new HashMap<>();
        try {
            // Production picks its map by the HTTP/2 switch as read now, so a later change of that
            // switch has no effect on this instance.
            if(env == NetworkEnv.PROD) {
                if(ConfigManager.isHttp2Enabled()) {
                    apiUrls = apis.get("API2");
                } else {
                    apiUrls = apis.get("API");
                }
            } else {
                // All non-production environments share the TEST_ENV map; getUrl tells them apart
                // by using the environment's name as the key.
                apiUrls = apis.get("TEST_ENV");
            }

        } catch (Exception ex) {
            // A failure here is only logged, so the object is still built, holding the empty
            // table.
            LogUtil.error(ex, "initKeyboard api error");
        }

    }

    @Override
    public String getApiHost() {
        // Fixed cache URLs, returned whatever the environment and not passed through onApiHost.
        return PROD_CACHE_URL;
    }

    @Override
    public String getSupportHost() {
        return QA_CACHE_URL;
    }

    @Override
    public String getAuthHost() {
        return getUrl(ADS_KEY);
    }

    @Override
    public String getImageHost() {
        return getUrl(COMMERCIAL_B2B_KEY);
    }

    @Override
    public String getUploadHost() {
        return getUrl(GLANCE_KEY);
    }

    @Override
    public String getFeedbackHost() {
        return getUrl(KANKAN_KEY);
    }

    @Override
    public String getCommunityHost() {
        return getUrl("angel");
    }

    @Override
    public String getShareHost() {
        return getUrl("user");
    }

    @Override
    public String getPushHost() {
        return getUrl("base");
    }

    @Override
    public String getDownloadHost() {
        return getUrl("map");
    }

    @Override
    public String getH5Host() {
        return getUrl("youzan");
    }

    @Override
    public String getStaticHost() {
        return getUrl(FOOD_CARDS_KEY);
    }

    @Override
    public String getCdnHost() {
        return getUrl("order");
    }

    @Override
    public String getLogHost() {
        return getUrl("deposit");
    }

    @Override
    public String getSocketHost() {
        return getUrl("activity");
    }

    @Override
    public String getWebHost() {
        return getUrl("path");
    }

    @Override
    public String getPayHost() {
        return getUrl("config");
    }

    @Override
    public String getMapHost() {
        return getUrl("log");
    }

    @Override
    public String getRideHost() {
        return getUrl("push");
    }


    // Outside production, only the commercial keys keep their own host; all others resolve to the environment's host
    public String getUrl(String key) {
        String url;
        // Example: in a non-production environment, getShareHost asks for "user", which is not a
        // commercial key, so the entry keyed by the environment's name is read instead;
        // getUploadHost asks for GLANCE_KEY and reads that entry directly.
        if (env == NetworkEnv.PROD || ADS_KEY.equals(key) || COMMERCIAL_B2B_KEY.equals(key) || GLANCE_KEY.equals(key) || FOOD_CARDS_KEY.equals(key) || KANKAN_KEY.equals(key)) {
            url = apiUrls.get(key);
        } else {
            url = apiUrls.get(env.name());
        }
        // The host setting is read on each call, as so.ofo.labofo.modules.ConfigModule.getUrl does,
        // so a setting made after the module was built still reaches every API.
        return so.ofo.labofo.config.AppConfigUtils.onApiHost(url);
    }
}
