/*
 * Stand-in for classes of the Getui statistics SDK (com.getui.gs.ias) that the tree lacks; no package
 * registry serves that SDK (the tree holds a few of its files).
 * Own code, written from the in-tree PageReportPayload: the app identity sent with a report.
 */
package com.getui.gs.ias.pagereport;

public class AppInfo {
    private final String appId;
    private final String gicId;
    private final String sdkVersion;
    private final int appVersionCode;
    private final String appVersionName;
    private final String channel;

    public AppInfo(String appId, String gicId, String sdkVersion, int appVersionCode, String appVersionName,
                   String channel) {
        this.appId = appId;
        this.gicId = gicId;
        this.sdkVersion = sdkVersion;
        this.appVersionCode = appVersionCode;
        this.appVersionName = appVersionName;
        this.channel = channel;
    }

    public String getAppId() {
        return appId;
    }

    public String getGicId() {
        return gicId;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public int getAppVersionCode() {
        return appVersionCode;
    }

    public String getAppVersionName() {
        return appVersionName;
    }

    public String getChannel() {
        return channel;
    }
}
