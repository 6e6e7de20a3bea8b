/*
 * Stand-in for the Getui push SDK (com.igexin), which no package registry serves.
 * Own code, written from the one caller (VendorPushManager): it would start the phone maker's push
 * channel; with no such channel here, initialize and register do nothing.
 */
package com.igexin.assist.sdk;

import android.content.Context;

public class AssistPushManager {
    private static final AssistPushManager INSTANCE = new AssistPushManager();

    public static AssistPushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
    }

    public void register(Context context) {
    }
}
