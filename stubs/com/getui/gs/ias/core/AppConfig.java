/*
 * Stand-in for classes of the Getui statistics SDK (com.getui.gs.ias) that the tree lacks; no package
 * registry serves that SDK (the tree holds a few of its files).
 * Own code, written from the in-tree callers: the settings the SDK files read (set by whoever starts it).
 */
package com.getui.gs.ias.core;

import android.content.Context;

public final class AppConfig {
    public static Context context;
    public static String appVersion;
    public static String channel;
    public static String channelId;
    public static String versionName;
    public static boolean eventCollectEnabled = true;
    public static int queryLimit = 100;

    private AppConfig() {
    }
}
