/*
 * Receives push broadcasts and forwards them to the MQTTPushModule singleton. The received-message
 * action passes its data extra to dispatchMessage, the delivery-complete action calls
 * dispatchDeliveryComplete, and any other action is ignored.
 */
package com.zenvevel.push.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenvevel.push.MQTTPushModule;

public class MQTTPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        try {
            if ("com.zenvevel.push.ACTION_RECEIVE_MESSAGE".equals(action)) {
                String data = intent.getStringExtra("ofo_push_data");
                MQTTPushModule.getInstance().dispatchMessage(context, data);
            } else if ("com.zenvevel.push.DELIVERY_MESSAGE_COMPLETE".equals(action)) {
                MQTTPushModule.getInstance().dispatchDeliveryComplete(context);
            }
        } catch (Exception e) {
            // Exceptions from dispatch are printed and swallowed so they do not propagate out of
            // onReceive.
            e.printStackTrace();
        }
    }
}
