/*
 * Implements IAppInfoModule as a stateless adapter that forwards every call to an app-side helper.
 * Static supplies server strings and built URLs, and string resources are read through
 * PandoraModule's context. Other calls go to a private SharedPreferences file, AppUpdater for
 * update checks and dialogs, AlipayAdapter for payment, ConfigManager for header values and
 * RequestUtils for network Singles. One shared instance comes from getInstance, and nothing is
 * cached between calls, so no call order is required.
 */
package so.ofo.labofo;

import android.app.Activity;
import android.content.Context;

import com.zenvevel.config.manager.ConfigManager;
import com.zenvevel.pandora.PandoraModule;
import com.zenvevel.pandora.module.IAppInfoModule;
import com.zenvevel.pandora.network.model.BaseResponse;
import com.zenvevel.pandora.utils.AlipayAdapter;
import com.zenvevel.pandora.utils.WindowUtils;

import io.reactivex.Single;

import java.util.HashMap;

import so.ofo.labofo.api.Static;
import so.ofo.labofo.utils.model.AppUpdater;
import so.ofo.labofo.utils.model.RequestUtils;
import so.ofo.labofo.wxapi.WX;

public class AppInfoModule implements IAppInfoModule {

    /**
     * Name of the private preferences file that saveParam writes into; nothing in this class reads
     * from it.
     */
    private static final String PARAMS_PREFS = "app_info_params";

    public static AppInfoModule getInstance() {
        return AppInfoModuleHolder.INSTANCE;
    }

    @Override
    public String openWebPage(String pageUnit) {
        // Builds a static-page URI for the given unit and returns it as a string.
        return Static.buildStaticUri(pageUnit).toString();
    }

    @Override
    public String getVersionName() {
        // Returns the CAMPAIGN_SERVER string resource, read through Static on each call.
        return Static.getServer(R.string.CAMPAIGN_SERVER);
    }

    @Override
    public String getAppKey() {
        // Returns the ORDER_SERVER string resource as resolved by Static.getServer.
        return Static.getServer(R.string.ORDER_SERVER);
    }

    @Override
    public void saveParam(String key, String value) {
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so no write failure is reported; an existing value under the same key is overwritten.
        PandoraModule.getContext().getSharedPreferences(PARAMS_PREFS, Context.MODE_PRIVATE)
                .edit().putString(key, value).apply();
    }

    @Override
    public void jumpMiniProgram(String userName, String path) {
        WX.getInstance().launchMiniProgram(userName, path);
    }

    @Override
    public String getUserAgent() {
        // Returns the title_activity_help string resource as is.
        return PandoraModule.getContext().getString(R.string.title_activity_help);
    }

    @Override
    public String getChannel() {
        // Resolves the url_help_help resource through Static.getOrderUrl; getDeviceId below does
        // the same with url_enterprise_detail.
        return Static.getOrderUrl(PandoraModule.getContext().getString(R.string.url_help_help)).toString();
    }

    @Override
    public String getDeviceId() {
        return Static.getOrderUrl(PandoraModule.getContext().getString(R.string.url_enterprise_detail)).toString();
    }

    @Override
    public String getAppSecret() {
        return PandoraModule.getContext().getString(R.string.my_enterprise);
    }

    @Override
    public String setChannel(String value) {
        // Stores nothing: the value is only passed through Static.getOrderUrl and that result is
        // returned.
        return Static.getOrderUrl(value);
    }

    @Override
    public String getAppName() {
        return Static.buildStaticUriById(R.string.url_join_with_bike_brief).toString();
    }

    @Override
    public void showAppInfoDialog(Activity activity) {
        AppUpdater.showUpdate(activity);
    }

    @Override
    public void showDialog(Activity activity, String orderString, Runnable successRunnable) {
        // The activity is first resolved with WindowUtils.findActivity; successRunnable is passed
        // along to AlipayAdapter unchanged.
        AlipayAdapter.payWithAlipay(WindowUtils.findActivity(activity), orderString, successRunnable);
    }

    @Override
    public HashMap<String, String> getHeaders() {
        return ConfigManager.getAbtestMap();
    }

    @Override
    public Single<BaseResponse> fetchAppInfo(String message) {
        return RequestUtils.fetch(message);
    }

    @Override
    public Single<BaseResponse> requestConfig(String value, int state) {
        return RequestUtils.fetch(value, state);
    }

    @Override
    public boolean isDebug() {
        // Reports whether AppUpdater has an update available, not a build flag.
        return AppUpdater.isUpdateAvailable();
    }

    @Override
    public void checkUpdate(Activity activity, boolean showAppInfo) {
        AppUpdater.checkUpdate(activity, showAppInfo);
    }

    @Override
    public String getBuildTime() {
        return Static.getServer(R.string.STATIC_SERVER);
    }


    /**
     * Holder, 用于单例模式
     */
    private static class AppInfoModuleHolder {
        /**
         * Created when the holder class is first loaded, which happens on the first getInstance
         * call.
         */
        public static final AppInfoModule INSTANCE = new AppInfoModule();
    }
}
