/*
 * Lazily created singleton that wires the Youzan feature into the app and supplies its network
 * client. init first registers the Youzan route table with OfoRouter and returns after posting a
 * task to RxSchedulers. That posted task initializes the Youzan SDK with the client id from string
 * resources and preloads a storefront page. getYouzanApi builds the YouzanApi client against the
 * base URL held by PandoraModule.
 */
package com.zenvevel.youzan;

import android.content.Context;

import com.zenvevel.pandora.PandoraModule;
import com.zenvevel.pandora.module.IModule;
import com.zenvevel.pandora.network.OfoHttpService;
import com.zenvevel.pandora.utils.RxSchedulers;
import com.zenvevel.route.OfoRouter;
import com.zenvevel.youzan.api.YouzanApi;
import com.zenvevel.youzan.constants.YouZanRouterConstants;
import com.youzan.androidsdk.YouzanPreloader;
import com.youzan.androidsdk.YouzanSDK;
import com.youzan.androidsdk.YouzanSDKAdapter;

public class YouzanMoudle implements IModule {
    private static YouzanMoudle instance = null;

    private YouzanMoudle() {
    }

    public void init(final Context context) {
        // Routes are registered synchronously, so they exist when init returns, whenever the
        // posted SDK setup happens to run.
        OfoRouter.getInstance().addRoutes(YouZanRouterConstants.routeTable);
        RxSchedulers.post(new Runnable() {
            @Override
            public void run() {
                YouzanSDK.init(context, context.getString(R.string.youzan_client_id), new YouzanSDKAdapter());
                YouzanPreloader.preloadHtml(context, "https://h5.youzan.com/v2/showcase/homepage?alias=eIqA5wp7fP");
            }
        });

    }

    public static YouzanMoudle getInstance() {
        // The second check inside the lock stops two threads that both pass the first check from
        // creating two instances.
        if (instance == null) {
            synchronized (YouzanMoudle.class) {
                if (instance == null)
                    instance = new YouzanMoudle();
            }
        }
        return instance;
    }

    /**
     * A service is requested on every call, and the base URL is read from PandoraModule at that
     * moment.
     */
    public YouzanApi getYouzanApi() {
        return OfoHttpService.createService(PandoraModule.getInstance().getBaseUrl(), YouzanApi.class);
    }
}
