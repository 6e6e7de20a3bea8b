/*
 * Plain holder of build metadata, an app-info module and nested string-keyed configuration maps.
 */
package com.zenvevel.pandora.model;

import com.zenvevel.pandora.module.IAppInfoModule;

import java.util.Map;

public class BuildConfigModel {
    public String buildTime;
    public String buildType;
    public String channel;
    public String flavor;
    public boolean debug;
    public int versionCode;
    public String versionName;
    public IAppInfoModule appInfoModule;
    public Map<String, Map<String, String>> configs;
}
