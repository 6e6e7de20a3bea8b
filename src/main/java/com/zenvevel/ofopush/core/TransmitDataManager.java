/*
 * Moves push data between components as permission-guarded broadcasts. sendData and getData share
 * a private extra key for the Getui beans. sendVendorMessage instead uses the public PUSH_DATA_KEY
 * plus a channel extra, which OfoVendorPushReceiver reads.
 */
package com.zenvevel.ofopush.core;

import android.content.Context;
import android.content.Intent;

import java.io.Serializable;

public class TransmitDataManager {
    public static final String PUSH_DATA_KEY = "ofo_push_data";
    private static final String GETUI_PUSH_DATA_KEY = "getui_push_data";


    public static void sendData(Context context, String action, Serializable serializable) {
        Intent intent = new Intent(action);
        intent.putExtra(GETUI_PUSH_DATA_KEY, serializable);
        // Lets the broadcast reach receivers in apps that are in the stopped state, which Android
        // skips by default.
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        context.sendBroadcast(intent, PushConstants.ACTION_RECEIVE_MESSAGE_PERMISSION);
    }

    /**
     * Returns null when the intent lacks the extra; callers cast the result to the bean type that
     * matches the action.
     */
    public static Object getData(Intent intent){
        return intent.getSerializableExtra(GETUI_PUSH_DATA_KEY);
    }

    public static void sendVendorMessage(Context context, String data, String channel) {
        Intent intent = new Intent(PushConstants.ACTION_RECEIVE_OFO_VENDOR_MESSAGE);
        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        intent.putExtra(PUSH_DATA_KEY, data);
        intent.putExtra(PushConstants.CHANNEL_EXTRA_KEY, channel);
        context.sendBroadcast(intent, PushConstants.ACTION_RECEIVE_MESSAGE_PERMISSION);
    }
}
