/*
 * Receives callbacks from the Getui SDK service and relays the useful ones through GetuiRepeater.
 * A transparent message is decoded from its payload bytes and sent on with its app, task, message,
 * package and client ids; a new client id is relayed as is. A command result is relayed with its
 * action code and, for set-tag and feedback commands, a readable result string. The service pid,
 * online state and notification callbacks have empty bodies.
 */
package com.zenvevel.ofopush.service;

import android.content.Context;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.FeedbackCmdMessage;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.igexin.sdk.message.SetTagCmdMessage;
import com.zenvevel.ofopush.core.GetuiRepeater;

import java.nio.charset.Charset;

public class GetuiIntentService extends GTIntentService {

    @Override
    public void onReceiveServicePid(Context context, int pid) {

    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage gtTransmitMessage) {
        String appId = gtTransmitMessage.getAppid();
        String taskId = gtTransmitMessage.getTaskId();
        String messageId = gtTransmitMessage.getMessageId();
        // Decoding is fixed to UTF-8 regardless of the device's default charset.
        String content = new String(gtTransmitMessage.getPayload(), Charset.forName("UTF-8"));
        String pkg = gtTransmitMessage.getPkgName();
        String cid = gtTransmitMessage.getClientId();

        if (content != null) {
            GetuiRepeater.sendMessage(context, appId, taskId, messageId, content, pkg, cid);
        }
    }

    @Override
    public void onReceiveClientId(Context context, String clientId) {
        GetuiRepeater.sendClientId(context, clientId);
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {

    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage gtCmdMessage) {
        int action = gtCmdMessage.getAction();
        String appId = gtCmdMessage.getAppid();
        String cid = gtCmdMessage.getClientId();
        String pkg = gtCmdMessage.getPkgName();

        // Stays null for any action other than the two handled below, and is then relayed as null.
        String resultString = null;

        // 10009: set-tag result, 10006: third-party feedback
        if (action == 10009) {
            // Each cast matches the action code; a message of another class under that code would
            // throw ClassCastException.
            resultString = describeSetTagResult((SetTagCmdMessage) gtCmdMessage);
        } else if (action == 10006) {
            resultString = ((FeedbackCmdMessage) gtCmdMessage).getResult();
        }

        GetuiRepeater.sendCommandResult(context, action, pkg, cid, appId, resultString);
    }

    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage gtNotificationMessage) {

    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage gtNotificationMessage) {

    }

    /**
     * Maps a set-tag result code to a fixed Chinese message, with 0 meaning success and the 200xx
     * codes failures. A code that is not an integer makes Integer.valueOf throw
     * NumberFormatException, which leaves onReceiveCommandResult before anything is relayed.
     */
    private String describeSetTagResult(SetTagCmdMessage message) {
        String resultString;

        String code = message.getCode();

        switch (Integer.valueOf(code)) {
            case 0:
                resultString = "设置标签成功";
                break;
            case 20001:
                resultString = "设置标签失败, tag数量过大, 最大不能超过200个";
                break;
            case 20002:
                resultString = "设置标签失败, 频率过快, 两次间隔应大于1s且一天只能成功调用一次";
                break;
            case 20003:
                resultString = "设置标签失败, 标签重复";
                break;
            case 20004:
                resultString = "设置标签失败, 服务未初始化成功";
                break;
            case 20005:
                resultString = "设置标签失败, 未知异常";
                break;
            case 20006:
                resultString = "设置标签失败, tag 为空";
                break;
            case 20008:
                resultString = "还未登陆成功";
                break;
            case 20009:
                resultString = "该应用已经在黑名单中,请联系售后支持!";
                break;
            case 20010:
                resultString = "已存 tag 超过限制";
                break;
            // Unlisted codes, including 20007, get the same text as 20005.
            default:
                resultString = "设置标签失败, 未知异常";
                break;
        }

        return resultString;
    }
}
