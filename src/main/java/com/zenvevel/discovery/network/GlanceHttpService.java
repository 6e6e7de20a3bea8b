package com.zenvevel.discovery.network;

import com.zenvevel.discovery.DiscoveryModule;

/**
 * File Name: GlanceHttpService
 * Fully Qualified Name: com.zenvevel.discovery.network.GlanceHttpService
 */
public class GlanceHttpService {

    /**
     * Returns the GlanceApi held by the DiscoveryModule singleton.
     */
    public static GlanceApi getGlanceApi(){
        return DiscoveryModule.getInstance().getGlanceApi();
    }

}
