/*
 * Keeps one shared registry of module implementations and app setup data. Setters store each
 * module in the single instance, and static getters read it back from anywhere. The instance is
 * built by the holder class on the first getInstance call. init stores the Application and the
 * build config. getApi and getBaseUrl read the config module, so it must be registered before they
 * are called.
 */
package com.zenvevel.pandora;

import android.app.Application;
import android.content.Context;

import com.zenvevel.pandora.model.BuildConfigModel;
import com.zenvevel.pandora.module.IAppInfoModule;
import com.zenvevel.pandora.module.ICommercialModule;
import com.zenvevel.pandora.module.IDiscoveryModule;
import com.zenvevel.pandora.module.ILoginModule;
import com.zenvevel.pandora.module.IModule;
import com.zenvevel.pandora.module.IOfoConfigModule;
import com.zenvevel.pandora.module.IPushModule;
import com.zenvevel.pandora.module.IRideModule;
import com.zenvevel.pandora.module.IRidingTrackModule;
import com.zenvevel.pandora.module.IUserModule;
import com.zenvevel.pandora.module.IWalletCenterModule;
import com.zenvevel.pandora.network.OfoBaseApi;
import com.zenvevel.pandora.network.OfoHttpService;

public class PandoraModule implements IModule {

    /**
     * Read by getApi, getBaseUrl and isReady. getApi and getBaseUrl need it set.
     */
    private IOfoConfigModule ofoConfigModule;

    private ILoginModule loginModule;

    private IRideModule rideModule;

    private IUserModule userModule;

    private IAppInfoModule appInfoModule;

    private IPushModule pushModule;

    private ICommercialModule commercialModule;

    private IDiscoveryModule discoveryModule;

    private IWalletCenterModule walletCenterModule;

    private IRidingTrackModule ridingTrackModule;

    private BuildConfigModel buildConfigModel;

    private Application application;

    /**
     * Private, so the holder's instance is the only one.
     */
    private PandoraModule() {
    }

    public static OfoBaseApi getApi() {
        // Builds the service on each call from the config module's update URL.
        return OfoHttpService.createService(getInstance().ofoConfigModule.getUpdateUrl(), OfoBaseApi.class);
    }

    /**
     * The holder class is initialized only on first access, and JVM class initialization makes
     * that single creation thread-safe.
     */
    public static PandoraModule getInstance() {
        return PandoraModuleHolder.instance;
    }

    public static Context getContext() {
        return getInstance().application;
    }

    /**
     * 获取模块中内容
     */
    public static IOfoConfigModule getOfoConfigModule() {
        return getInstance().ofoConfigModule;
    }

    public static ILoginModule getLoginModule() {
        return getInstance().loginModule;
    }

    public void setLoginModule(ILoginModule module) {
        loginModule = module;
    }

    public static IPushModule getPushModule() {
        return getInstance().pushModule;
    }

    public void setPushModule(IPushModule module) {
        this.pushModule = module;
    }

    public void setOfoConfigModule(IOfoConfigModule module) {
        ofoConfigModule = module;
    }

    public void setAppInfoModule(IAppInfoModule module) {
        appInfoModule = module;
    }

    /**
     * An instance method, unlike most getters here; call it through getInstance().
     */
    public ICommercialModule getCommercialModule() {
        return commercialModule;
    }

    public void setCommercialModule(ICommercialModule module) {
        commercialModule = module;
    }

    public static IDiscoveryModule getDiscoveryModule() {
        return getInstance().discoveryModule;
    }

    public void setDiscoveryModule(IDiscoveryModule module) {
        discoveryModule = module;
    }

    public static IWalletCenterModule getWalletCenterModule() {
        return getInstance().walletCenterModule;
    }

    public void setWalletCenterModule(IWalletCenterModule module) {
        walletCenterModule = module;
    }


    /**
     * Neither value is checked. The build getters below return null or 0 until this runs with a
     * non-null model.
     */
    public void init(Application application, BuildConfigModel buildConfigModel) {
        this.application = application;
        this.buildConfigModel = buildConfigModel;
    }

    public static IUserModule getUserModule() {
        return getInstance().userModule;
    }

    public void setUserModule(IUserModule module) {
        userModule = module;
    }

    public static IRidingTrackModule getRidingTrackModule() {
        return getInstance().ridingTrackModule;
    }

    public void setRidingTrackModule(IRidingTrackModule module) {
        ridingTrackModule = module;
    }

    public static IRideModule getRideModule() {
        return getInstance().rideModule;
    }

    public static IAppInfoModule getAppInfoModule() {
        return getInstance().appInfoModule;
    }

    public void setRideModule(IRideModule module) {
        rideModule = module;
    }

    public static BuildConfigModel getBuildConfigModel() {
        return getInstance().buildConfigModel;
    }

    // ---- Other names the callers use. ----

    public static PandoraModule getPandoraModule() {
        // Alias of getInstance; the alias getters below likewise forward to the getters above.
        return getInstance();
    }

    public static IOfoConfigModule getConfig() {
        return getOfoConfigModule();
    }

    public static IOfoConfigModule getConfigModule() {
        return getOfoConfigModule();
    }

    public static OfoBaseApi getApiService() {
        return getApi();
    }

    /**
     * Handles ad clicks: the commercial module.
     */
    public ICommercialModule getAdHandler() {
        // Returns the same object as getCommercialModule.
        return commercialModule;
    }

    /**
     * Host of the youzan (mall) API.
     */
    public String getBaseUrl() {
        // Returns the config module's getHomeTab() value.
        return ofoConfigModule.getHomeTab();
    }

    public String getVersionName() {
        // Null until init has run with a build config.
        return buildConfigModel == null ? null : buildConfigModel.versionName;
    }

    public int getBuildNumber() {
        return buildConfigModel == null ? 0 : buildConfigModel.versionCode;
    }

    public String getBuildVariant() {
        return buildConfigModel == null ? null : buildConfigModel.buildType;
    }

    /**
     * Set up: init has run and the config module is registered.
     */
    public boolean isReady() {
        // Both values come from init and setOfoConfigModule, so this turns true only after both
        // have been called with non-null arguments.
        return application != null && ofoConfigModule != null;
    }

    public boolean isEnabled() {
        // Same test as isReady.
        return isReady();
    }

    private static class PandoraModuleHolder {
        /**
         * Created when the holder class loads, which happens on the first getInstance call.
         */
        public static final PandoraModule instance = new PandoraModule();
    }


}
