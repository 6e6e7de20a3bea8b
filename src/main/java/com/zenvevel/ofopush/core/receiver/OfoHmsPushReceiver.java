/*
 * Extends HmsPushReceiver to forward tokens to OfoVendorPushManager listeners. It also diverts
 * messages that MessageUtils marks as channel messages into a vendor broadcast tagged HW.
 */
package com.zenvevel.ofopush.core.receiver;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.igexin.sdk.HmsPushReceiver;
import com.zenvevel.ofopush.OfoVendorPushManager;
import com.zenvevel.ofopush.core.PushConstants;
import com.zenvevel.ofopush.core.TransmitDataManager;
import com.zenvevel.ofopush.utils.MessageUtils;

public class OfoHmsPushReceiver extends HmsPushReceiver {

    @Override
    public void onToken(Context context, String token, Bundle extras) {
        super.onToken(context, token, extras);
        // Runs after super and outside any try block, so an exception from a listener propagates
        // to the caller.
        OfoVendorPushManager.getInstance().notifyListeners(2, token);
    }

    @Override
    public boolean onPushMsg(Context context, byte[] bytes, Bundle extras) {
        try {
            String payload = new String(bytes, "UTF-8");
            if (null != context && !TextUtils.isEmpty(payload)) {
                Log.d("Assist_HW", "onPushMsg payload ..." + payload);
                // Channel messages go out through sendVendorMessage and skip super, ending with
                // false; all others are handled by super, and its result is returned.
                if (MessageUtils.isChannelMessage(payload)) {
                    TransmitDataManager.sendVendorMessage(context, payload, PushConstants.VENDOR_HW);
                } else {
                    return super.onPushMsg(context, bytes, extras);
                }
            }
        } catch (Throwable t) {

        }
        // Also reached for a null context, an empty payload or any caught failure.
        return false;
    }
}
