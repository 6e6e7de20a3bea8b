/*
 * Base receiver for the vendor broadcasts sent by TransmitDataManager.sendVendorMessage. onReceive
 * is final, so subclasses only implement its two hooks.
 */
package com.zenvevel.ofopush.core.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenvevel.ofopush.core.PushConstants;
import com.zenvevel.ofopush.core.TransmitDataManager;

public abstract class OfoVendorPushReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }

        try {
            if (PushConstants.ACTION_RECEIVE_OFO_VENDOR_MESSAGE.equals(intent.getAction())) {
                // Passes the channel first and the payload second, the reverse of the argument
                // order of sendVendorMessage.
                onVendorMessage(intent.getStringExtra(PushConstants.CHANNEL_EXTRA_KEY), intent.getStringExtra(TransmitDataManager.PUSH_DATA_KEY));
            } else {
                // Any other action is handed over with the full intent, and exceptions from either
                // hook are caught.
                onOtherIntent(context, intent);
            }
        } catch (Throwable t) {

        }
    }

    protected abstract void onVendorMessage(String channel, String msg);


    protected abstract void onOtherIntent(Context context, Intent intent);
}
