/*
 * Stand-in for the Getui push SDK (com.igexin), which no package registry serves.
 * Own code, written from the project's GetuiIntentService that extends it: a Service whose callbacks the
 * push SDK would call. A message PushManager.receiveMessage starts it with reaches onReceiveMessageData.
 */
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

public abstract class GTIntentService extends Service {
    static final String EXTRA_MESSAGE = "com.igexin.sdk.message";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        GTTransmitMessage message = intent == null ? null
                : (GTTransmitMessage) intent.getSerializableExtra(EXTRA_MESSAGE);
        if (message != null) {
            onReceiveMessageData(this, message);
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public abstract void onReceiveServicePid(Context context, int pid);

    public abstract void onReceiveMessageData(Context context, GTTransmitMessage message);

    public abstract void onReceiveClientId(Context context, String clientId);

    public abstract void onReceiveOnlineState(Context context, boolean online);

    public abstract void onReceiveCommandResult(Context context, GTCmdMessage message);

    public abstract void onNotificationMessageArrived(Context context, GTNotificationMessage message);

    public abstract void onNotificationMessageClicked(Context context, GTNotificationMessage message);
}
