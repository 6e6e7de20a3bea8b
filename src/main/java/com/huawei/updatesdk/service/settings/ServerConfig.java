/*
 * Lazy singleton that copies the default url array from ServerDefaults and picks the store url
 * from that array by ServerUrlType position.
 */
package com.huawei.updatesdk.service.settings;

public final class ServerConfig {

    private static final Object instanceLock = new Object();
    private static ServerConfig instance;
    private String[] serverUrls = {""};

    private ServerConfig() {
        serverUrls = ServerDefaults.defaultUrls;
    }

    public static boolean isNotOnline() {
        // Returns false while ServerDefaults sets defaultMode to the ordinal of ONLINE.
        return ServerMode.ONLINE.ordinal() != ServerDefaults.defaultMode;
    }

    public static ServerConfig getInstance() {
        synchronized (instanceLock) {
            if (instance == null) {
                instance = new ServerConfig();
            }
        }
        return instance;
    }

    public String getStoreUrl() {
        // Returns an empty string unless the array has exactly one entry per ServerUrlType
        // constant.
        return serverUrls.length == ServerUrlType.values().length ? serverUrls[ServerUrlType.STORE_URL.ordinal()] : "";
    }
}
