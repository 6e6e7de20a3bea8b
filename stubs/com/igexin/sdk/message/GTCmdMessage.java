/*
 * Stand-in for the Getui push SDK (com.igexin), which no package registry serves.
 * Own code, written from the project's GetuiIntentService: the result of a command (its action code).
 */
package com.igexin.sdk.message;

public class GTCmdMessage {
    private final int action;
    private final String appid;
    private final String clientId;
    private final String pkgName;

    public GTCmdMessage(int action, String appid, String clientId, String pkgName) {
        this.action = action;
        this.appid = appid;
        this.clientId = clientId;
        this.pkgName = pkgName;
    }

    public int getAction() {
        return action;
    }

    public String getAppid() {
        return appid;
    }

    public String getClientId() {
        return clientId;
    }

    public String getPkgName() {
        return pkgName;
    }
}
