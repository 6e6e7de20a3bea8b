/*
 * Turns a Getui transparent message into a key/value map and hands it to the shared push module.
 * onMessageReceived parses the message content as JSON, records a view event keyed by the
 * message's id, and forwards the map with the source tag PUSH_GETUI. The command and client-id
 * callbacks have empty bodies.
 */
package com.zenvevel.ofopush.receiver;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.zenvevel.businessPush.R;
import com.zenvevel.ofopush.OfoPushModule;
import com.zenvevel.ofopush.core.bean.GetuiPushClientId;
import com.zenvevel.ofopush.core.bean.GetuiPushCommand;
import com.zenvevel.ofopush.core.bean.GetuiPushMsg;
import com.zenvevel.ofopush.core.receiver.BasePushReceiver;
import com.zenvevel.pandora.track.StatisticEvent;
import com.zenvevel.pandora.utils.LogUtil;

import java.lang.reflect.Type;
import java.util.HashMap;

@NBSInstrumented
public class GetuiPushReceiver extends BasePushReceiver {
    @Override
    public void onMessageReceived(Context context, GetuiPushMsg msg) {
        if (msg == null) {
            return;
        }
        Gson gson = new Gson();
        Type type = new TypeToken<HashMap<String, Object>>() {
        }.getType();
        // The freshly created gson is always a Gson, so the instanceof test always selects the
        // NBSGsonInstrumentation.fromJson path.
        HashMap<String, Object> transmitMap = (HashMap<String, Object>) (!(gson instanceof Gson)
                ? gson.fromJson(msg.content, type)
                : NBSGsonInstrumentation.fromJson(gson, msg.content, type));

        // Content that parses to no map ends handling here, before anything is logged, tracked or
        // dispatched.
        if (transmitMap == null) {
            return;
        }

        LogUtil.info("GETUI %s", msg.content);

        // A missing id or msgId becomes an empty string, so tracking and dispatch get non-null
        // identifiers.
        String id = transmitMap.get("id") == null ? "" : transmitMap.get("id").toString();
        String msgId = transmitMap.get("msgId") == null ? "" : transmitMap.get("msgId").toString();
        StatisticEvent.trackView(R.string.GETUIDidReceiveMessage_ofo_00001, id);
        OfoPushModule.getInstance().handleMessage(msgId, transmitMap, "PUSH_GETUI");
    }

    @Override
    public void onCommandResult(Context context, GetuiPushCommand msg) {
    }

    @Override
    public void onClientIdReceived(Context context, GetuiPushClientId msg) {
    }
}
