/*
 * Stand-in for the Youzan mall SDK (com.youzan.androidsdk), which no package registry serves.
 * Own code, written from the one caller (YouzanMoudle): init keeps the client id; there is no Youzan
 * service behind it.
 */
package com.youzan.androidsdk;

import android.content.Context;

public final class YouzanSDK {
    private static String clientId;
    private static YouzanSDKAdapter adapter;

    private YouzanSDK() {
    }

    public static void init(Context context, String clientId, YouzanSDKAdapter adapter) {
        YouzanSDK.clientId = clientId;
        YouzanSDK.adapter = adapter;
    }

    public static boolean isInitialized() {
        return adapter != null;
    }
}
