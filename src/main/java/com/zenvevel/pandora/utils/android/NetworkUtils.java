package com.zenvevel.pandora.utils.android;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Network state from the ConnectivityManager.
 */
public class NetworkUtils {

    public static final int CONN_UNKNOWN = 0;
    public static final int CONN_WIFI = 1;
    public static final int CONN_2G = 2;
    public static final int CONN_3G = 3;
    public static final int CONN_4G = 4;

    private NetworkUtils() {
    }

    private static NetworkInfo activeNetwork(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isNetworkConnected(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isConnected(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isAvailable(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * Type, subtype and state of the active network (for reports).
     */
    public static Map<String, String> getNetworkInfo(Context context) {
        Map<String, String> map = new HashMap<>();
        NetworkInfo info = activeNetwork(context);
        if (info != null) {
            map.put("type", info.getTypeName());
            map.put("subtype", info.getSubtypeName());
            map.put("state", String.valueOf(info.getState()));
        }
        return map;
    }

    /**
     * Names of the active network: {type, subtype}, e.g. {"WIFI", ""} or {"MOBILE", "LTE"}.
     */
    public static String[] getNetworkTypes(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null) {
            return new String[]{"NONE", ""};
        }
        return new String[]{info.getTypeName(), info.getSubtypeName() == null ? "" : info.getSubtypeName()};
    }

    /**
     * Connection type code of a network type name ("WIFI", "2G", "3G", "4G"...).
     */
    public static int toConnType(String networkType) {
        if (networkType == null) {
            return CONN_UNKNOWN;
        }
        String type = networkType.toUpperCase(Locale.US);
        if (type.contains("WIFI")) {
            return CONN_WIFI;
        } else if (type.contains("4G") || type.contains("LTE")) {
            return CONN_4G;
        } else if (type.contains("3G")) {
            return CONN_3G;
        } else if (type.contains("2G")) {
            return CONN_2G;
        }
        return CONN_UNKNOWN;
    }

    public static int toConnType(int telephonyNetworkType) {
        switch (telephonyNetworkType) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                return CONN_2G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return CONN_4G;
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                return CONN_UNKNOWN;
            default:
                return CONN_3G;
        }
    }

    public static int getConnectionType(String networkType) {
        return toConnType(networkType);
    }

    public static int getConnectionType(int telephonyNetworkType) {
        return toConnType(telephonyNetworkType);
    }
}
