/*
 * Shared string constants: preference keys for storing the suid and cuid, a track config key and
 * the launch event name.
 */
package com.selvania.analytics.sdk;

public class Constants {

    /**
     * suid 持久化存储用
     */
    public static final String SUID_KEY = "ofo_suid";

    /**
     * cuid 持久化存储用
     */
    public static final String CUID_KEY = "ofo_cuid";

    public static final String TRACK_CONFIG_KEY = "config_track_sdk";

    /**
     * 应用启动事件名称
     */
    public static final String LAUNCH_KEY = "launch";
}
