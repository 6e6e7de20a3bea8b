/*
 * Static helpers that wrap Getui callback values into serializable beans and broadcast them
 * through TransmitDataManager.sendData, with one action per bean type. BasePushReceiver reads the
 * same three actions and casts the payload back. Each action must therefore stay paired with its
 * bean class: client id, command result or message.
 */
package com.zenvevel.ofopush.core;

import android.content.Context;

import com.zenvevel.ofopush.core.bean.GetuiPushClientId;
import com.zenvevel.ofopush.core.bean.GetuiPushCommand;
import com.zenvevel.ofopush.core.bean.GetuiPushMsg;

import java.io.Serializable;

public class GetuiRepeater {
    private static final String TAG = "GetuiRepeater";

    public static void sendCommandResult(Context context, int action, String pkg, String clientId, String appid, String result) {
        sendBroadcast(context, PushConstants.ACTION_RECEIVE_COMMAND_RESULT, new GetuiPushCommand(action, pkg, clientId, appid, result));
    }

    public static void sendMessage(Context context, String appid, String taskId, String messageId, String content, String pkg, String cid) {
        sendBroadcast(context, PushConstants.ACTION_RECEIVE_MESSAGE, new GetuiPushMsg(appid, taskId, messageId, content, pkg, cid));
    }

    public static void sendClientId(Context context, String clientId) {
        sendBroadcast(context, PushConstants.ACTION_RECEIVE_CLIENT_ID, new GetuiPushClientId(clientId));
    }

    /**
     * Every helper funnels through here, so all three broadcasts carry the permission and the
     * stopped-package flag that sendData sets.
     */
    private static void sendBroadcast(Context context, String action, Serializable serializable) {
        TransmitDataManager.sendData(context, action, serializable);
    }
}
