/*
 * Static accessors that hand out the Kankan API instances held by the DiscoveryModule singleton.
 */
package com.zenvevel.discovery.network;

import com.zenvevel.discovery.DiscoveryModule;

/**
 * File Name: KankanHttpService
 * Fully Qualified Name: com.zenvevel.discovery.network.KankanHttpService
 */
public class KankanHttpService {

    /**
     * Each call goes through getInstance(), so nothing is cached in this class.
     */
    public static KankanApi getKankanApi(){
        return DiscoveryModule.getInstance().getKankanApi();
    }

    public static KankanAdApi getKankanAdApi(){
        return DiscoveryModule.getInstance().getKankanAdApi();
    }
}
