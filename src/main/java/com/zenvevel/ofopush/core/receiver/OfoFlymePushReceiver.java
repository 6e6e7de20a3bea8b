/*
 * Extends the library FlymePushReceiver so that a registration push id is forwarded to
 * OfoVendorPushManager listeners with code 6; any failure is caught.
 */
package com.zenvevel.ofopush.core.receiver;

import android.content.Context;

import com.igexin.sdk.FlymePushReceiver;
import com.zenvevel.ofopush.OfoVendorPushManager;

public class OfoFlymePushReceiver extends FlymePushReceiver {
    @Override
    public void onRegister(Context context, String pushId) {
        try {
            OfoVendorPushManager.getInstance().notifyListeners(6, pushId);
        } catch (Throwable t) {

        }
    }
}
