package so.ofo.labofo.config;

import com.zenvevel.pandora.model.BuildConfigModel;

import java.util.HashMap;
import java.util.Map;

import so.ofo.labofo.AppInfoModule;
import so.ofo.labofo.BuildConfig;
import so.ofo.labofo.utils.inner.AppUtils;

public class AppConfigUtils {

    /**
     * Fills the model with fixed values; debug is always false.
     */
    public static BuildConfigModel getBuildConfig() {
        BuildConfigModel buildConfigModel = new BuildConfigModel();
        buildConfigModel.appInfoModule = new AppInfoModule();
        buildConfigModel.buildType = "so.ofo.labofo";
        buildConfigModel.buildTime = "common";
        buildConfigModel.versionCode = 18089;
        buildConfigModel.flavor = "PROD";
        buildConfigModel.channel = AppUtils.getChannel();
        buildConfigModel.versionName = "3.18.1";
        buildConfigModel.configs = getBuildConfigMap();
        buildConfigModel.debug = false;
        return buildConfigModel;
    }

    /**
     * A new map on each call, keyed "API", "API2" and "TEST_ENV" to the production, backup and QA
     * URL maps.
     */
    public static Map<String, Map<String, String>> getBuildConfigMap() {
        Map<String, Map<String, String>> configMap = new HashMap<>();
        configMap.put("API", onApiHost(BuildConfig.API_URLS_PROD));
        configMap.put("API2", onApiHost(BuildConfig.API_URLS_BACKUP));
        configMap.put("TEST_ENV", onApiHost(BuildConfig.API_URLS_QA));
        return configMap;
    }

    /**
     * The setting {@value #API_HOST_SETTING} (a system property) names one server for every API key of a map, for a
     * machine that runs its own backend; unset, the map is the build's own.
     */
    public static final String API_HOST_SETTING = "labofo.api.host";

    private static Map<String, String> onApiHost(Map<String, String> urls) {
        Map<String, String> local = new HashMap<>();
        for (String key : urls.keySet()) {
            local.put(key, onApiHost(urls.get(key)));
        }
        return local;
    }

    public static String onApiHost(String url) {
        String host = System.getProperty(API_HOST_SETTING);
        return host == null || host.isEmpty() ? url : host;
    }

    /**
     * The whitelisted host of the app's own web pages; with the setting, the host of the server it names, where the
     * page servers (api.Static) then are.
     */
    public static String onApiHostName(String hostName) {
        String host = System.getProperty(API_HOST_SETTING);
        return host == null || host.isEmpty() ? hostName : java.net.URI.create(host).getHost();
    }
}
