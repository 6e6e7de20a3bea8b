/*
 * Declares the discovery feature: its tab name and a refresh trigger.
 */
package com.zenvevel.pandora.module;

public interface IDiscoveryModule extends IModule {
    String getDiscoveryTab();

    void refreshDiscovery();
}
