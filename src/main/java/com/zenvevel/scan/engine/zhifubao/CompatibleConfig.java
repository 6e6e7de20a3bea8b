/*
 * Tells AutoZoomWorker whether a device may auto-zoom. It joins manufacturer and model as
 * "manufacturer/model" and looks that key up in a fixed set of two excluded models, and any other
 * key counts as compatible.
 */
package com.zenvevel.scan.engine.zhifubao;

import java.util.HashSet;
import java.util.Set;

public class CompatibleConfig {

    private Set<String> incompatibleModels;

    private Set<String> compatibleModels;

    public CompatibleConfig() {
        incompatibleModels = new HashSet<>();
        incompatibleModels.add("samsung/SCH-I739");
        incompatibleModels.add("LENOVO/Lenovo A820t");
        compatibleModels = new HashSet<>();
    }

    /**
     * The match is exact and case-sensitive, so "Samsung/SCH-I739" counts as compatible.
     */
    public boolean isCompatible(String manufacturer, String model) {
        String key = manufacturer + "/" + model;
        return !incompatibleModels.contains(key);
    }

    /**
     * Checks the current device against incompatibleModels.
     */
    public boolean isCompatibleDevice() {
        String key = android.os.Build.MANUFACTURER + "/" + android.os.Build.MODEL;
        return !incompatibleModels.contains(key);
    }
}
