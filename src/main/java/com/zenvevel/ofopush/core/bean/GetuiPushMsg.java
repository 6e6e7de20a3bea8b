/*
 * Serializable message record that GetuiRepeater.sendMessage broadcasts and BasePushReceiver
 * passes to onMessageReceived.
 */
package com.zenvevel.ofopush.core.bean;

import java.io.Serializable;

/**
 * Getui sdk's push message
 */
public class GetuiPushMsg implements Serializable {
    public String appid;
    public String taskId;
    public String messageId;
    public String content;
    public String pkg;
    public String cid;

    /**
     * The parameters taskid and messageid fill the fields taskId and messageId, and the argument
     * order must match the call in GetuiRepeater.sendMessage.
     */
    public GetuiPushMsg(String appid, String taskid, String messageid, String content, String pkg, String cid) {
        this.appid = appid;
        this.taskId = taskid;
        this.messageId = messageid;
        this.content = content;
        this.pkg = pkg;
        this.cid = cid;
    }
}
