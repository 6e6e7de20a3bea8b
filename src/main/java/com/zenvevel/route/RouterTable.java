/*
 * Holds one route table: a map from routing keys to ARouter paths, plus a version number and an
 * override flag. OfoRouter puts an empty map in place of a null one at init, and setOverrideTable
 * accepts a table only when its flag is true.
 */
package com.zenvevel.route;

import java.util.Map;

/**
 * 路由表
 */

public class RouterTable {
    private int version;
    private boolean override;
    /**
     * Stored as given, not copied, so OfoRouter's addRoute and addRoutes write into the caller's
     * map.
     */
    private Map<String, String> routes;
    public RouterTable(int version, boolean override, Map<String, String> routes) {
        this.version = version;
        this.override = override;
        this.routes = routes;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public boolean isOverride() {
        return override;
    }

    public void setOverride(boolean override) {
        this.override = override;
    }

    public Map<String, String> getRoutes() {
        return routes;
    }

    public void setRoutes(Map<String, String> routes) {
        this.routes = routes;
    }
}
