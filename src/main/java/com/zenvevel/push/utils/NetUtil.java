/*
 * Classifies the current connection as TYPE_MOBILE, TYPE_WIFI or TYPE_NONE. Before Lollipop it
 * inspects only the active network; from Lollipop on it scans all networks, and the first
 * connected one decides. Any exception is logged and reported as TYPE_NONE.
 */
package com.zenvevel.push.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;

import com.zenvevel.push.MQTTPushModule;

/**
 * Miscellaneous utilities for network communicates.
 */

public class NetUtil {

    /*****
     * network type:
     * <list>
     * <li> NetUtil.TYPE_NONE </li>
     * <li> NetUtil.TYPE_MOBILE </li>
     * <li> NetUtil.TYPE_WIFI </li>
     * </list>
     */
    public static final int TYPE_NONE = -1;
    public static final int TYPE_MOBILE = 0;
    public static final int TYPE_WIFI = 1;

    /**
     * Check network info.
     */
    public static int getNetworkType(Context context) {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

                NetworkInfo netInfo = cm.getActiveNetworkInfo();
                boolean isConnected = false;
                try {
                    // Called before the null check, so a null netInfo throws here and is logged.
                    // isConnected then stays false and the method returns TYPE_NONE.
                    isConnected = netInfo.isConnected();
                } catch (Throwable e) {
                    MQTTPushModule.getLogger().error("NetUtil activeNetworkInfo.isConnected() is null");
                }

                if (netInfo != null && isConnected) {

                    // Only wifi and mobile are mapped on this path; other connected types such as
                    // ethernet fall through to TYPE_NONE.
                    if (netInfo.getType() == ConnectivityManager.TYPE_WIFI) {

                        return TYPE_WIFI;

                    } else if (netInfo.getType() == ConnectivityManager.TYPE_MOBILE) {

                        return TYPE_MOBILE;
                    }
                }
            } else {
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (cm == null) {
                    return TYPE_NONE;
                }
                Network[] allNetworks = cm.getAllNetworks();
                // If several networks are connected, the order returned by getAllNetworks decides
                // the result.
                for (int i = 0; i < allNetworks.length; i++) {
                    NetworkInfo currentInfo = cm.getNetworkInfo(allNetworks[i]);
                    if (currentInfo == null) {
                        continue;
                    }
                    if (currentInfo.isConnected()) {
                        if (currentInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                            return TYPE_MOBILE;
                        } else {
                            // Every connected non-mobile network, ethernet included, reports
                            // TYPE_WIFI here, unlike the pre-Lollipop branch.
                            return TYPE_WIFI;
                        }
                    }
                }
            }
        } catch (Throwable e) {
            MQTTPushModule.getLogger().error("NetUtil error");
        }
        return TYPE_NONE;
    }
}
