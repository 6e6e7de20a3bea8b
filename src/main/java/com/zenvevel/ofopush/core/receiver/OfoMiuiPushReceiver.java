/*
 * Extends MiuiPushReceiver to report the registration token to OfoVendorPushManager and to route
 * pass-through messages. Those that MessageUtils marks as channel messages become vendor
 * broadcasts tagged XIAOMI, and the rest go to super. Notification arrival and click events keep
 * the library's handling and only add a log line.
 */
package com.zenvevel.ofopush.core.receiver;

import android.content.Context;
import android.util.Log;

import com.igexin.sdk.MiuiPushReceiver;
import com.zenvevel.ofopush.OfoVendorPushManager;
import com.zenvevel.ofopush.core.PushConstants;
import com.zenvevel.ofopush.core.TransmitDataManager;
import com.zenvevel.ofopush.utils.MessageUtils;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;

import java.util.List;

public class OfoMiuiPushReceiver extends MiuiPushReceiver {

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        super.onReceiveRegisterResult(context, message);
        // The check comes after super, so the library still receives null arguments.
        if (context == null || message == null) {
            return;
        }
        try {
            List<String> arguments = message.getCommandArguments();
            // The token is the first command argument. It stays null when the list is null or
            // empty, and listeners get it under code 3 either way.
            String cmdArg1 = null;
            if (arguments != null && arguments.size() > 0) {
                cmdArg1 = arguments.get(0);
            }
            Log.d("Assist_XM", "token: " + cmdArg1);
            OfoVendorPushManager.getInstance().notifyListeners(3, cmdArg1);
        } catch (Throwable t) {

        }
    }


    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        super.onNotificationMessageArrived(context, message);
        Log.d("Assist_XM", "onNotificationMessageArrived : " + message.getContent());
    }

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        try {
            if (context == null || message == null) {
                return;
            }

            // A diverted message is not passed to super, so the library never handles it.
            if (MessageUtils.isChannelMessage(message.getContent())) {
                TransmitDataManager.sendVendorMessage(context, message.getContent(), PushConstants.VENDOR_XIAOMI);
            } else {
                super.onReceivePassThroughMessage(context, message);
            }
        } catch (Throwable t) {

        }
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        super.onNotificationMessageClicked(context, message);
        Log.d("Assist_XM", "click: " + message.getContent());
    }
}
