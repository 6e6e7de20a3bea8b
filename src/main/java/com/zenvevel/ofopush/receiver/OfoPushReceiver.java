/*
 * Receives pushes from two paths and funnels both into OfoPushModule.handleMessage. A broadcast
 * intent carries a JSON string extra whose msgData entry is itself JSON, so it is parsed twice. A
 * vendor message arrives as one JSON document read into VendorPushMsg. Each path records a view
 * event and tags the dispatch: PUSH_MQTT for intents, the vendor type string for vendor messages.
 * Any throwable on either path is logged and swallowed.
 */
package com.zenvevel.ofopush.receiver;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.zenvevel.businessPush.R;
import com.zenvevel.ofopush.OfoPushModule;
import com.zenvevel.ofopush.core.receiver.OfoVendorPushReceiver;
import com.zenvevel.ofopush.model.VendorPushMsg;
import com.zenvevel.pandora.track.StatisticEvent;
import com.zenvevel.pandora.utils.LogUtil;

import java.lang.reflect.Type;
import java.util.HashMap;

@NBSInstrumented
public class OfoPushReceiver extends OfoVendorPushReceiver {
    private static final String MSG_TAG = "OfoPushReceiver";

    @Override
    protected void onOtherIntent(Context context, Intent intent) {
        try {
            // Intents with any other action are ignored without logging.
            if ("com.zenvevel.push.ACTION_RECEIVE_MESSAGE".equals(intent.getAction())) {
                HashMap<String, String> pushData = parseIntentData(intent);
                if (pushData == null)
                    return;

                // msgData is stored as a JSON string inside the outer string map, hence the second
                // parse into a map of objects.
                HashMap<String, Object> msgData = parseMsgData(pushData.get("msgData"));
                if (msgData == null)
                    return;

                String id = msgData.get("id") == null ? "" : msgData.get("id").toString();
                StatisticEvent.trackView(R.string.SocketDidReceiveMessage_ofo_00001, id);

                // msgId comes from the outer map, not from msgData, and may be null when the extra
                // lacks it.
                OfoPushModule.getInstance().handleMessage(pushData.get("msgId"), msgData, "PUSH_MQTT");
            }
        } catch (Throwable e) {
            LogUtil.error(MSG_TAG, e);
        }
    }

    @Override
    protected void onVendorMessage(String type, String content) {
        try {
            Gson gson = new Gson();
            VendorPushMsg vendorData = (VendorPushMsg) (!(gson instanceof Gson)
                    ? gson.fromJson(content, VendorPushMsg.class)
                    : NBSGsonInstrumentation.fromJson(gson, content, VendorPushMsg.class));
            // A parse that yields null makes this dereference throw, which the catch below logs; a
            // message without msgData is dropped silently.
            if (vendorData.msgData != null) {
                String id = vendorData.msgData.get("id") == null ? "" : vendorData.msgData.get("id").toString();
                // The event value joins vendor type and id, e.g. type OPPO and id 42 give
                // OPPO__42.
                StatisticEvent.trackView(R.string.Ofo_vendor_push_view_00001, type + "__" + id);
                OfoPushModule.getInstance().handleMessage(vendorData.msgId, vendorData.msgData, type);
            }
        } catch (Throwable ex) {
            LogUtil.error(ex, "receive vendor push error");
        }
    }

    @Nullable
    private HashMap<String, String> parseIntentData(Intent intent) throws Throwable {
        HashMap<String, String> pushData;
        String pushDataStr = intent.getStringExtra("ofo_push_data");
        Gson gson = new Gson();
        Type type = new TypeToken<HashMap<String, String>>() {
        }.getType();
        pushData = (HashMap<String, String>) (!(gson instanceof Gson)
                ? gson.fromJson(pushDataStr, type)
                : NBSGsonInstrumentation.fromJson(gson, pushDataStr, type));
        return pushData;
    }

    @Nullable
    private HashMap<String, Object> parseMsgData(String msgData) throws Throwable {
        HashMap<String, Object> msgDataObj;
        Gson gson = new Gson();
        Type type = new TypeToken<HashMap<String, Object>>() {
        }.getType();
        msgDataObj = (HashMap<String, Object>) (!(gson instanceof Gson)
                ? gson.fromJson(msgData, type)
                : NBSGsonInstrumentation.fromJson(gson, msgData, type));
        return msgDataObj;
    }
}
