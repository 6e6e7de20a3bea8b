/*
 * Exposes one shared API client per backend service, each created lazily with the holder-class
 * idiom. A getter reads the static field of its nested holder class, and the JVM runs that class's
 * initializer only on first use. The initializer asks the pandora `OfoHttpService.createService`
 * to build a client for the given interface, using a base URL read from `ConfigModule` at that
 * moment. Each client is therefore built once, and class initialization makes that thread-safe. A
 * URL change in `ConfigModule` after the first call does not reach an already built client.
 */
package so.ofo.labofo.network.service;

import com.zenvevel.pandora.network.OfoBaseApi;
import com.zenvevel.usercenter.api.OfoUserApi;

import so.ofo.labofo.modules.ConfigModule;
import so.ofo.labofo.network.api.OfoActivityApi;
import so.ofo.labofo.network.api.OfoAngelApi;
import so.ofo.labofo.network.api.OfoBusinessInfoApi;
import so.ofo.labofo.network.api.OfoConfigApi;
import so.ofo.labofo.network.api.OfoDepositApi;
import so.ofo.labofo.network.api.OfoLogApi;
import so.ofo.labofo.network.api.OfoMapApi;
import so.ofo.labofo.network.api.OfoOrderApi;
import so.ofo.labofo.network.api.OfoPathApi;

/**
 * Ofo Http Service Entrance
 */
public class OfoHttpService {

    /**
     * The first call to any getter triggers creation of that one client only. The other holder
     * classes stay uninitialized until their own getters run.
     */
    public static OfoOrderApi getOrderApi() {
        return OfoOrderApiHandler.api;
    }

    public static OfoBaseApi getBaseApi() {
        return OfoBaseApiHandler.api;
    }

    public static OfoMapApi getMapApi() {
        return OfoMapApiHandler.api;
    }

    public static OfoBusinessInfoApi getBusinessInfoApi() {
        return OfoBusinessInfoApiHandler.api;
    }

    public static OfoUserApi getUserApi() {
        return OfoUserApiHandler.api;
    }

    public static OfoDepositApi getDepositApi() {
        return OfoDepositApiHandler.api;
    }

    public static OfoLogApi getLogApi(){
        return OfoLogApiHandler.api;
    }

    public static OfoActivityApi getActivityApi(){return OfoActivityHandler.api;}

    public static OfoPathApi getPathApi(){return OfoPathApiHandler.api;}

    public static OfoConfigApi getConfigApi(){
        return OfoConfigApiHandler.api;
    }
    public static OfoAngelApi getAngelApi() { return OfoAngelApiHandler.api; }

    /**
     * If `createService` or the URL lookup throws here, the holder fails to initialize with
     * `ExceptionInInitializerError`. Every later call to this getter then fails with
     * `NoClassDefFoundError` rather than retrying.
     */
    private static class OfoOrderApiHandler {
        public static final OfoOrderApi api = com.zenvevel.pandora.network.OfoHttpService
                .createService(ConfigModule.getInstance().getOrderUrl(), OfoOrderApi.class);
    }

    private static class OfoBaseApiHandler {
        public static final OfoBaseApi api = com.zenvevel.pandora.network.OfoHttpService
                .createService(ConfigModule.getInstance().getBaseUrl(), OfoBaseApi.class);
    }

    private static class OfoMapApiHandler {
        public static final OfoMapApi api = com.zenvevel.pandora.network.OfoHttpService
                .createService(ConfigModule.getInstance().getMapUrl(), OfoMapApi.class);
    }

    private static class OfoBusinessInfoApiHandler {
        /**
         * The business-info client is the only one that reads the commercial B2B URL.
         */
        public static final OfoBusinessInfoApi api = com.zenvevel.pandora.network.OfoHttpService
                .createService(ConfigModule.getInstance().getCommercialB2bUrl(), OfoBusinessInfoApi.class);
    }

    private static class OfoUserApiHandler {
        public static final OfoUserApi api = com.zenvevel.pandora.network.OfoHttpService
                .createService(ConfigModule.getInstance().getUserUrl(), OfoUserApi.class);
    }

    private static class OfoDepositApiHandler {
        public static final OfoDepositApi api = com.zenvevel.pandora.network.OfoHttpService
                .createService(ConfigModule.getInstance().getDepositUrl(), OfoDepositApi.class);
    }

    private static class OfoLogApiHandler {
        public static final OfoLogApi api = com.zenvevel.pandora.network.OfoHttpService
                .createService(ConfigModule.getInstance().getLogUrl(), OfoLogApi.class);
    }

    private static class OfoActivityHandler{
        public static final OfoActivityApi api = com.zenvevel.pandora.network.OfoHttpService
                .createService(ConfigModule.getInstance().getActivityUrl(), OfoActivityApi.class);
    }
    private static class OfoPathApiHandler {
        public static final OfoPathApi api = com.zenvevel.pandora.network.OfoHttpService
                .createService(ConfigModule.getInstance().getPathUrl(), OfoPathApi.class);
    }
    private static class OfoConfigApiHandler {
        public static final OfoConfigApi api = com.zenvevel.pandora.network.OfoHttpService
                .createService(ConfigModule.getInstance().getConfigUrl(), OfoConfigApi.class);
    }

    private static class OfoAngelApiHandler {
        /**
         * Angel requests go to the same base URL as `OfoBaseApi`, but through a separate client
         * instance built for the `OfoAngelApi` interface.
         */
        public static final OfoAngelApi api = com.zenvevel.pandora.network.OfoHttpService
                .createService(ConfigModule.getInstance().getBaseUrl(), OfoAngelApi.class);
    }
}
