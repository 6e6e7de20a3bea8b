package com.zenvevel.discovery.network;

import com.zenvevel.discovery.DiscoveryModule;

/**
 * File Name: DiscoveryHttpService
 * Fully Qualified Name: com.zenvevel.discovery.network.DiscoveryHttpService
 */
public class DiscoveryHttpService {
    /**
     * Returns the DiscoveryApi held by the DiscoveryModule singleton. Nothing is cached in this
     * class.
     */
    public static DiscoveryApi getDiscoveryApi() {
        return DiscoveryModule.getInstance().getDiscoveryApi();
    }
}
