/*
 * Stand-in for classes of the Getui statistics SDK (com.getui.gs.ias) that the tree lacks; no package
 * registry serves that SDK (the tree holds a few of its files).
 * Own code, written from the in-tree EventTable: whether a network connection is up.
 */
package com.getui.gs.ias.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkUtils2 {
    private NetworkUtils2() {
    }

    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
