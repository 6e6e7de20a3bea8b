/*
 * Singleton entry point of the discovery feature. refreshDiscovery registers it with PandoraModule
 * and adds its routes. The API getters build network services on hosts taken from the config
 * module, and show and hide publish visibility to subscribers.
 */
package com.zenvevel.discovery;

import com.zenvevel.discovery.network.DiscoveryApi;
import com.zenvevel.discovery.network.GlanceApi;
import com.zenvevel.discovery.network.KankanAdApi;
import com.zenvevel.discovery.network.KankanApi;
import com.zenvevel.discovery.router.DiscoveryRouter;
import com.zenvevel.login.ui.LoginModule;
import com.zenvevel.pandora.PandoraModule;
import com.zenvevel.pandora.module.IDiscoveryModule;
import com.zenvevel.pandora.network.OfoHttpService;
import com.zenvevel.route.OfoRouter;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

/**
 * 入口类
 */
public class DiscoveryModule implements IDiscoveryModule {
    /**
     * As a BehaviorSubject it hands each new subscriber the latest value; before the first show or
     * hide, subscribers receive nothing until one is called.
     */
    private BehaviorSubject<Boolean> visibleSubject = BehaviorSubject.create();
    private DiscoveryModule() {
    }

    /**
     * The holder class defers building the instance until getInstance first loads it, and JVM
     * class initialisation makes that creation happen once.
     */
    private static class DiscoveryModuleHandle {
        public static DiscoveryModule instance = new DiscoveryModule();
    }

    @Override
    public void refreshDiscovery() {
        // Each call repeats all three steps.
        LoginModule.getInstance().init();
        PandoraModule.getInstance().setDiscoveryModule(this);
        OfoRouter.getInstance().addRoutes(DiscoveryRouter.routes);
    }

    @Override
    public String getDiscoveryTab() {
        return "feeds";
    }

    public KankanAdApi getKankanAdApi() {
        // Each getter builds a new service on every call and reads the host at that moment, so a
        // host change reaches services made afterwards.
        return OfoHttpService.createService(PandoraModule.getOfoConfigModule().getKankanAdHost(), KankanAdApi.class);
    }

    public static DiscoveryModule getInstance() {
        return DiscoveryModuleHandle.instance;
    }

    public DiscoveryApi getDiscoveryApi() {
        return OfoHttpService.createService(PandoraModule.getOfoConfigModule().getDiscoveryHost(), DiscoveryApi.class);
    }

    public GlanceApi getGlanceApi() {
        return OfoHttpService.createService(PandoraModule.getOfoConfigModule().getGlanceHost(), GlanceApi.class);
    }

    public KankanApi getKankanApi() {
        return OfoHttpService.createService(PandoraModule.getOfoConfigModule().getKankanHost(), KankanApi.class);
    }

    public void show() {
        visibleSubject.onNext(true);
    }

    public void hide() {
        visibleSubject.onNext(false);
    }

    public Observable<Boolean> getVisibilityObservable() {
        return visibleSubject;
    }
}
