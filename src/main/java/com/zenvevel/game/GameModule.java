/*
 * Module singleton that registers the game routes with the router and builds GameApi clients
 * against the base URL from the shared config module.
 */
package com.zenvevel.game;

import com.zenvevel.game.router.RouterTable;
import com.zenvevel.pandora.PandoraModule;
import com.zenvevel.pandora.module.IModule;
import com.zenvevel.pandora.network.OfoHttpService;
import com.zenvevel.route.OfoRouter;

public class GameModule implements IModule {

    /**
     * Hands the whole RouterTable.routes map to the router, which holds the single game-home
     * mapping.
     */
    public void registerRoutes() {
        OfoRouter.getInstance().addRoutes(RouterTable.routes);
    }

    private static GameModule instance;

    private GameModule() {
        
    }

    public static GameModule getInstance() {
        if (instance == null) {
            instance = new GameModule();
        }
        return instance;
    }

    /**
     * GameHttpService calls this for every request, so each request asks OfoHttpService for a
     * client bound to the current base URL.
     */
    public GameApi createApi() {
        return OfoHttpService.createService(PandoraModule.getOfoConfigModule().getBaseUrl(), GameApi.class);
    }
}
