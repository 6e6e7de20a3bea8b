package so.ofo.labofo.app;

import java.io.File;
import java.util.HashMap;

import com.zenvevel.bm_wallet.WalletModule;
import com.zenvevel.commercial.CommercialModule;
import com.zenvevel.config.modules.ConfigModule;
import com.zenvevel.config.tinker.TinkerManager;
import com.zenvevel.config.tinker.TinkerPatchUtils;
import com.zenvevel.config.tinker.util.SampleApplicationContext;
import com.zenvevel.discovery.DiscoveryModule;
import com.zenvevel.game.GameModule;
import com.zenvevel.ofopush.OfoPushModule;
import com.zenvevel.ofopush.VendorPushManager;
import com.zenvevel.pandora.PandoraModule;
import com.zenvevel.pandora.widget.webview.HtmlCacheManager;
import com.zenvevel.route.OfoRouter;
import com.zenvevel.route.RouterTable;
import com.zenvevel.usercenter.UserModule;
import com.zenvevel.youzan.YouzanMoudle;

import so.ofo.labofo.OfoApp;
import so.ofo.labofo.OfoApplication;
import so.ofo.labofo.config.AppConfigUtils;
import so.ofo.labofo.repository.RepairOrderRepository;
import so.ofo.labofo.repository.impl.ConfigRepository;
import so.ofo.mapofo.SDKInitializer;
import so.ofo.repair.RepairModule;

/**
 * The app's set-up, run once from {@link OfoApp#onCreate()}. The order matters: every module reads
 * PandoraModule (context, build config), the config module needs the build config, the modules
 * add their routes to the router, and push needs the login and user modules registered.
 */
public final class AppSetup {

    private static final String HTML_CACHE_DIR = "html_cache";
    private static final int HTML_CACHE_MAX_SIZE = 20 * 1024 * 1024;

    private AppSetup() {
    }

    public static void setUp(OfoApp appLike, OfoApplication app) {
        // Tinker patches
        SampleApplicationContext.application = app;
        SampleApplicationContext.appContext = app;
        TinkerManager.setApplicationLike(appLike);
        TinkerManager.initExceptionHandler();
        TinkerManager.setRetryEnabled(true);
        TinkerManager.installWithReporters(appLike);

        // context, build config, remote config
        PandoraModule.getInstance().init(app, AppConfigUtils.getBuildConfig());
        ConfigModule.getInstance().init();
        // a Tinker patch or a rollback of the installed one, as the patch-info endpoint says
        TinkerPatchUtils.checkPatch(app);

        // routes: the app's own table first, then each module adds its keys
        OfoRouter.getInstance().init(app,
                new RouterTable(1, false, new HashMap<>(RouteAliases.ROUTES)), null,
                appLike.isDebugMode());

        // modules
        UserModule.getInstance().refreshUser();
        // billing instructions (pile area), loaded again on each login
        ConfigRepository.getInstance().registerLoginListener();
        WalletModule.getInstance().openWallet();
        DiscoveryModule.getInstance().refreshDiscovery();
        GameModule.getInstance().registerRoutes();
        RepairModule.getInstance().registerRoutes();
        RepairModule.getInstance().setInjector(RepairOrderRepository.getInstance());
        YouzanMoudle.getInstance().init(app);
        PandoraModule.getInstance().setCommercialModule(CommercialModule.getInstance());

        // push
        OfoPushModule.getInstance();
        VendorPushManager.init(app);
        VendorPushManager.registerVendorToken(app);

        app.registerActivityLifecycleCallbacks(new OfoLifecycleObserver(app));

        SDKInitializer.initBaiduMap(app);
        HtmlCacheManager.getInstance().init(new File(app.getCacheDir(), HTML_CACHE_DIR),
                HTML_CACHE_MAX_SIZE);
    }
}
