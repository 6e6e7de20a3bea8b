/*
 * Serializable command-result record built by GetuiRepeater.sendCommandResult and read back in
 * BasePushReceiver for ACTION_RECEIVE_COMMAND_RESULT.
 */
package com.zenvevel.ofopush.core.bean;

import java.io.Serializable;

/**
 * Getui sdk's push command result
 */
public class GetuiPushCommand implements Serializable {
    /**
     * Holds the integer passed in unchanged; no value is interpreted here.
     */
    public int action;
    public String pkg;
    public String clientId;
    public String appid;
    public String result;

    public GetuiPushCommand(int action, String pkg, String clientId, String appid, String result) {
        this.action = action;
        this.pkg = pkg;
        this.clientId = clientId;
        this.appid = appid;
        this.result = result;
    }
}
