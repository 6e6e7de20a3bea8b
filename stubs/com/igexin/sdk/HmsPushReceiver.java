/*
 * Stand-in for the Getui push SDK (com.igexin), which no package registry serves.
 * Own code, written from the project's OfoHmsPushReceiver that extends it: a receiver for Huawei push
 * tokens and messages. No Huawei push service delivers here, so onReceive does nothing; the default
 * onPushMsg handles nothing.
 */
package com.igexin.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class HmsPushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }

    public void onToken(Context context, String token, Bundle extras) {
    }

    public boolean onPushMsg(Context context, byte[] payload, Bundle extras) {
        return false;
    }
}
