/*
 * Stand-in for the Getui push SDK (com.igexin), which no package registry serves.
 * Own code, written from the project's GetuiIntentService: the result code of a set-tag command.
 */
package com.igexin.sdk.message;

public class SetTagCmdMessage extends GTCmdMessage {
    private final String code;

    public SetTagCmdMessage(int action, String appid, String clientId, String pkgName, String code) {
        super(action, appid, clientId, pkgName);
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
