/*
 * Stand-in for the Getui push SDK (com.igexin), which no package registry serves.
 * Own code, written from the project's GetuiIntentService: the result text of a feedback command.
 */
package com.igexin.sdk.message;

public class FeedbackCmdMessage extends GTCmdMessage {
    private final String result;

    public FeedbackCmdMessage(int action, String appid, String clientId, String pkgName, String result) {
        super(action, appid, clientId, pkgName);
        this.result = result;
    }

    public String getResult() {
        return result;
    }
}
