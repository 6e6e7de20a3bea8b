/*
 * Implements the shared library's ConfigProvider with this app's endpoints, titles, login and
 * permission hooks, request helpers and build identifiers, as a lazily created singleton. The
 * constructor loads a properties file from raw resources, choosing it by network environment and
 * an API2 flag. Most URL getters pass a key through getUrl, which reads the properties and wraps
 * the result with AppConfigUtils.onApiHost. The remaining getters delegate to ApiUrls,
 * ConfigUtils, LoginHelper, RequestUtils or PermissionUtils, or return fixed values. networkEnv is
 * assigned only in initEnv, where it is set to PROD.
 */
package so.ofo.labofo.modules;

import android.app.Activity;

import com.zenvevel.pandora.PandoraAppHolder;
import com.zenvevel.pandora.config.ConfigProvider;
import com.zenvevel.pandora.network.model.BaseResponse;
import com.zenvevel.pandora.permissions.PermissionUtils;
import com.zenvevel.pandora.utils.LogUtil;
import com.zenvevel.pandora.utils.WindowUtils;

import io.reactivex.Single;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Properties;

import so.ofo.labofo.OfoApp;
import so.ofo.labofo.R;
import so.ofo.labofo.config.AppConfigUtils;
import so.ofo.labofo.api.ApiUrls;
import so.ofo.labofo.utils.model.ConfigUtils;
import so.ofo.labofo.utils.model.LoginHelper;
import so.ofo.labofo.utils.model.RequestUtils;

public class ConfigModule implements ConfigProvider {

    /**
     * The JVM initializes Holder once, on the first call to getInstance, so exactly one
     * ConfigModule is built even if first calls overlap.
     */
    private static class Holder {
        public static final ConfigModule INSTANCE = new ConfigModule();
    }

    public static ConfigModule getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Filled once by initEnv. If loading fails, it stays empty or partly filled, and getProperty
     * then returns null.
     */
    private Properties properties;
    private NetworkEnv networkEnv; // current network env

    /**
     * These three keys are always looked up under their own names, whatever the environment (see
     * getUrl).
     */
    public static final String COMMERCIAL_B2B = "commercialB2B";
    public static final String YOUZAN = "youzan";
    public static final String ADS = "ads";

    @Override
    public String getUserUrl() {
        return getUrl("user");
    }

    @Override
    public String getAdsUrl() {
        return getUrl(ADS);
    }

    @Override
    public String getCommercialB2bUrl() {
        return getUrl(COMMERCIAL_B2B);
    }

    @Override
    public String buildUrl(String urlStringRes) {
        return ApiUrls.buildUri(urlStringRes).toString();
    }

    @Override
    public boolean isNewVersion() {
        return ConfigUtils.isNewVersion();
    }

    @Override
    public String getWalletUrl() {
        return ApiUrls.appendParams(PandoraAppHolder.getContext().getString(R.string.url_new_wallet));
    }

    @Override
    public String getHelpTitle() {
        return PandoraAppHolder.getContext().getString(R.string.title_activity_help);
    }

    @Override
    public String getHelpUrl() {
        return ApiUrls.buildUri(R.string.url_help_help).toString();
    }

    @Override
    public String getEnterpriseDetailUrl() {
        // The enterprise, account security and oauth URLs get auth params appended, whereas the
        // wallet URL gets plain params only.
        return ApiUrls.appendAuthParams(PandoraAppHolder.getContext().getString(R.string.url_enterprise_detail)).toString();
    }

    @Override
    public String getMyEnterpriseTitle() {
        return PandoraAppHolder.getContext().getString(R.string.my_enterprise);
    }

    @Override
    public String getAccountSecurityUrl() {
        return ApiUrls.appendAuthParams(PandoraAppHolder.getContext().getString(R.string.url_account_security));
    }

    @Override
    public String getOauthUrl() {
        return ApiUrls.appendAuthParams(PandoraAppHolder.getContext().getString(R.string.url_oauth));
    }

    @Override
    public String getJoinWithBikeUrl() {
        return ApiUrls.buildUri(R.string.url_join_with_bike_brief).toString();
    }

    @Override
    public void startLogin(Activity activity) {
        LoginHelper.startLogin(activity);
    }

    @Override
    public void runAfterPermission(Activity activity, String permission, Runnable command) {
        PermissionUtils.runWithPermission(WindowUtils.findActivity(activity), permission, command);
    }

    @Override
    public HashMap<String, String> getHeaders() {
        return ConfigUtils.getHeaders();
    }

    @Override
    public Single<BaseResponse> fetchData(String url) {
        return RequestUtils.fetch(url);
    }

    @Override
    public Single<BaseResponse> fetchDataWithType(String url, int type) {
        return RequestUtils.fetch(url, type);
    }

    @Override
    public boolean isLoggedIn() {
        return LoginHelper.isLoggedIn();
    }

    @Override
    public void setSwitch(Activity activity, boolean hasFocus) {
        LoginHelper.setSwitch(activity, hasFocus);
    }


    @Override
    public String getYouzanUrl() {
        return getUrl(YOUZAN);
    }

    /**
     * In non-PROD environments, getUrl uses the constant's name() as the properties key.
     */
    public enum NetworkEnv {
        PROD("PROD"),                   //正式网络环境
        DEV("DEV"),                     //测试网络环境
        QA("QA"),                       //测试网络环境
        ApiTest("ApiTest"),
        Stresstest("Stresstest"),
        QAForWechat("QAForWechat"),
        DEVForWechat("DEVForWechat"),
        QATest("QATest"),
        QATestForAd("QATestForAd"),
        QAMasterApi("QAMasterApi"),
        QASpecial("QASpecial"),
        QASpecialForWechat("QASpecialForWechat"),
        QATestForWechat("QATestForWechat"),
        QAMasterApiForWechat("QAMasterApiForWechat"),
        QATestForData("QATestForData");

        private String env;

        NetworkEnv(String env) {
            this.env = env;
        }
    }

    /**
     * Private, so instances come only from Holder; the properties are loaded exactly once.
     */
    private ConfigModule() {
        initEnv();
    }

    private void initEnv() {
        networkEnv = NetworkEnv.valueOf("PROD");
        if (networkEnv == null) {
            throw new RuntimeException("not support api for " + "PROD");
        }
        properties = new Properties();
        InputStream in = null;
        try {
            // PROD with API2 enabled reads R.raw.api2, PROD otherwise reads R.raw.api, and any
            // other environment reads R.raw.apitest.
            if (networkEnv == NetworkEnv.PROD) {
                if (ConfigUtils.isApi2Enabled()) {
                    in = OfoApp.getAppContext().getResources().openRawResource(R.raw.api2);
                } else {
                    in = OfoApp.getAppContext().getResources().openRawResource(R.raw.api);
                }
            } else {
                in = OfoApp.getAppContext().getResources().openRawResource(R.raw.apitest);
            }
            // An IOException is logged and swallowed, so construction still succeeds and lookups
            // may return null.
            properties.load(in);
        } catch (IOException e) {
            LogUtil.error(e, "initKeyboard api error");
        } finally {
            // The stream is closed on every path; an error on close is ignored.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * In PROD, or for the ADS, COMMERCIAL_B2B and YOUZAN keys, the value stored under key is
     * returned. In any other environment, every other key reads the property named after the
     * environment. For example, "order" in QA reads property "QA". A missing property hands null
     * to onApiHost.
     */
    public String getUrl(String key) {
        if (networkEnv == NetworkEnv.PROD
                || ADS.equals(key)
                || COMMERCIAL_B2B.equals(key)
                || YOUZAN.equals(key)) {
            return AppConfigUtils.onApiHost(properties.getProperty(key));
        }
        return AppConfigUtils.onApiHost(properties.getProperty(networkEnv.name()));
    }

    @Override
    public String getBaseUrl() {
        return getUrl("base");
    }

    @Override
    public String getMapUrl() {
        return getUrl("map");
    }

    @Override
    public String getOrderUrl() {
        return getUrl("order");
    }

    @Override
    public String getDepositUrl() {
        return getUrl("deposit");
    }

    @Override
    public String getActivityUrl() {
        return getUrl("activity");
    }

    @Override
    public String getPathUrl() {
        return getUrl("path");
    }

    @Override
    public String getConfigUrl() {
        return getUrl("config");
    }

    private static final String QA_CACHE_JSON_URL = "https://qa-common.service.example/campaign/cache/cache.json";
    private static final String CACHE_JSON_URL = "https://common.service.example/campaign/cache/cache.json";

    @Override
    public String getCacheUrl() {
        // Picked by isProduction alone, not from the properties file.
        return isProduction()? CACHE_JSON_URL : QA_CACHE_JSON_URL;
    }

    @Override
    public String getLogUrl() {
        return getUrl("log");
    }

    @Override
    public boolean isNotProduction() {
        // Goes through the globally held config instead of this instance. When that holder returns
        // this module, the result is the negation of isProduction.
        return !PandoraAppHolder.getConfig().isProduction();
    }

    @Override
    public boolean isProduction() {
        return networkEnv == NetworkEnv.PROD;
    }

    @Override
    public String getAppChannel() {
        return OfoApp.getApplicationLikeInstance().getChannel();
    }

    @Override
    public String getProjectName() {
        return "common";
    }

    @Override
    public String getPackageName() {
        return "so.ofo.labofo";
    }

    @Override
    public int getVersionCode() {
        // Version code, version name, package and authority are fixed values, not read from the
        // build at runtime.
        return 15895;
    }

    @Override
    public String getVersionName() {
        return "3.1.0";
    }

    @Override
    public String getFileProviderAuthority() {
        return "so.ofo.labofo.fileProvider";
    }

}
