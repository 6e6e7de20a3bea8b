package so.ofo.repair;

import com.zenvevel.pandora.PandoraModule;
import com.zenvevel.pandora.module.IModule;
import com.zenvevel.pandora.network.OfoHttpService;
import com.zenvevel.route.OfoRouter;

import so.ofo.repair.api.RepairApi;
import so.ofo.repair.router.RouterTable;

public class RepairModule implements IModule {
    private static RepairModule instance;
    /**
     * Null until setInjector is called, so callers of getInjector must handle null.
     */
    private RepairInject injector;

    private RepairModule() {
    }

    /**
     * Nothing is cached in this class; each call goes through createService again. The repair
     * paths (/ofo/Api/v2/repair, /order/repairMachine) are served by the order host.
     */
    public RepairApi getApi() {
        return OfoHttpService.createService(PandoraModule.getOfoConfigModule().getOrderBaseUrl(),
                RepairApi.class);
    }

    public RepairInject getInjector() {
        return injector;
    }

    public void setInjector(RepairInject inject) {
        this.injector = inject;
    }

    public void registerRoutes() {
        OfoRouter.getInstance().register(RouterTable.ROUTE_MAP);
    }

    /**
     * Created on first call and reused afterwards.
     */
    public static RepairModule getInstance() {
        if (instance == null) {
            instance = new RepairModule();
        }

        return instance;
    }
}
