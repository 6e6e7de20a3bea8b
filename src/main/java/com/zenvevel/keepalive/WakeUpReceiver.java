/*
 * Broadcast receivers for the keep-alive wake-up. The alarm from KeepAliveManager sends
 * ACTION_ENSURE_KEEP_ALIVE.
 */
package com.zenvevel.keepalive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class WakeUpReceiver extends BroadcastReceiver {

    /**
     * KeepAliveManager uses this one action both to build and to cancel the alarm intent, so both
     * must stay the same.
     */
    protected static final String ACTION_ENSURE_KEEP_ALIVE = "com.zenvevel.keepalive.ACTION_ENSURE_KEEP_ALIVE";

    public static class WakeUpAutoStartReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {

    }
}
