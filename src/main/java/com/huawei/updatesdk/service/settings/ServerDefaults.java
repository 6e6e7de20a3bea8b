/*
 * Static defaults read by ServerConfig: the server mode as an ordinal and a single store url.
 */
package com.huawei.updatesdk.service.settings;

public class ServerDefaults {

    static final String[] defaultUrls;
    static final int defaultMode;

    static {
        defaultMode = ServerMode.ONLINE.ordinal();
        defaultUrls = new String[]{
                "https://store.appmarket.example/market/api/",
        };
    }
}
