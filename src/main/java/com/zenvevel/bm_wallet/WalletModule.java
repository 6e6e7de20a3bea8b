/*
 * Wallet entry point held as a single instance: openWallet registers it with the core module,
 * initialises login and adds the wallet routes to the router. The two API getters build HTTP
 * service clients on first use, from base URLs supplied by the core config module, and reuse them
 * afterwards. Wallet data is read asynchronously from preferences under a key specific to each
 * phone number, and red-dot state is read from preferences as a list.
 */
package com.zenvevel.bm_wallet;

import android.support.annotation.NonNull;

import com.google.gson.reflect.TypeToken;
import com.zenvevel.bm_wallet.api.WalletConfigApi;
import com.zenvevel.bm_wallet.api.WalletUserApi;
import com.zenvevel.bm_wallet.module.WalletData;
import com.zenvevel.bm_wallet.router.WalletCenterRouter;
import com.zenvevel.login.ui.LoginModule;
import com.zenvevel.pandora.PandoraModule;
import com.zenvevel.pandora.model.ReadRedDotInfo;
import com.zenvevel.pandora.module.IWalletCenterModule;
import com.zenvevel.pandora.network.OfoHttpService;
import com.zenvevel.pandora.network.rxandroid.CommonMayBeObserver;
import com.zenvevel.pandora.utils.PreferencesManager;
import com.zenvevel.route.OfoRouter;
import com.selvania.analytics.sdk.util.MD5Utils;

import io.reactivex.Single;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

/**
 * 钱包
 */

public class WalletModule implements IWalletCenterModule {

    private static final String WALLET_DATA_KEY = "wallet_data";
    private static final String RED_DOT_KEY = "key_wallet_tab_red_dot";
    private WalletData walletData;
    private WalletConfigApi configApi;
    private WalletUserApi userApi;

    private WalletModule() {
    }

    public static WalletModule getInstance() {
        // The holder class is initialised on first access, which the JVM performs once and
        // thread-safely, giving a lazily created singleton.
        return WalletCenterModuleHandle.INSTANCE;
    }

    @Override
    public void openWallet() {
        PandoraModule.getInstance().setWalletCenterModule(this);
        LoginModule.getInstance().init();
        OfoRouter.getInstance().register(WalletCenterRouter.ROUTE_MAP);
    }

    public WalletConfigApi getConfigApi() {
        if (configApi == null) {
            configApi = OfoHttpService
                    .createService(PandoraModule.getOfoConfigModule().getConfigUrl(), WalletConfigApi.class);
        }
        return configApi;
    }

    public WalletUserApi getUserApi() {
        if (userApi == null) {
            userApi = OfoHttpService
                    .createService(PandoraModule.getOfoConfigModule().getUserUrl(), WalletUserApi.class);
        }
        return userApi;
    }

    /**
     * get preferences manager
     *
     * @return PreferencesManager
     */
    @NonNull
    private PreferencesManager getPreferences() {
        return PreferencesManager.getInstance();
    }

    private void loadWalletData(String phoneNumber) {
        // The key appends the MD5 of the phone number to the prefix, so each phone number has its
        // own stored entry.
        getPreferences().getObjectSingle(WALLET_DATA_KEY + MD5Utils.md5(phoneNumber), WalletData.class)
                .map(new Function<WalletData, WalletData>() {
                    @Override
                    public WalletData apply(@io.reactivex.annotations.NonNull final WalletData walletData) throws Exception {
                        return storeWalletData(walletData);
                    }

                    private WalletData storeWalletData(@io.reactivex.annotations.NonNull WalletData walletData) {
                        // The loaded data is stored in the field here, and onSuccess below assigns
                        // the same value again.
                        WalletModule.this.walletData = walletData;
                        return WalletModule.this.walletData;
                    }
                })
                .subscribe(new CommonMayBeObserver<WalletData>() {
                    @Override
                    public void onSuccess(WalletData t) {
                        super.onSuccess(t);
                        walletData = t;
                    }
                });
    }

    /**
     * 获取红点
     */
    @Override
    public Single<List<ReadRedDotInfo>> fetchWalletRedDots() {
        // The preferences read happens inside map, so it runs on each subscription and not when
        // this method is called.
        return Single.just(RED_DOT_KEY)
                .map(new Function<String, List<ReadRedDotInfo>>() {
                    @Override
                    public List<ReadRedDotInfo> apply(String key) throws Exception {
                        return readRedDots(key);
                    }

                    private List<ReadRedDotInfo> readRedDots(String key) {
                        // The anonymous TypeToken keeps the generic list type so the stored JSON
                        // deserialises as List of ReadRedDotInfo.
                        List<ReadRedDotInfo> infos = PreferencesManager.getInstance().getObject(key,
                                new TypeToken<List<ReadRedDotInfo>>() {
                                });
                        // A missing entry becomes an empty list, so subscribers never receive
                        // null.
                        if (infos == null) {
                            infos = new ArrayList<>();
                        }
                        return infos;
                    }
                });
    }

    private static class WalletCenterModuleHandle {
        public static WalletModule INSTANCE = new WalletModule();
    }
}
