/*
 * Stand-in for classes of China Unicom's one-tap sign-in SDK (com.unicom.xiaowo.login) that the tree lacks;
 * no package registry serves that SDK (the tree holds part of it).
 * Own code, written from the in-tree callers (AuthRequester, SimHelper): device and network facts.
 * isImsiOperatorA / B tell China Unicom (MCC-MNC 46001/46006/46009) and China Mobile
 * (46000/46002/46004/46007/46008) IMSIs apart.
 */
package com.unicom.xiaowo.login.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.util.Collections;

/**
 * Static helpers for the sign-in code. They tell IMSIs apart by MCC-MNC prefix and reject values
 * that are empty, all zeros or the text "null". They read the active network through
 * ConnectivityManager, take the first non-loopback IPv4 address and the first hardware address
 * from the network interfaces, and give lowercase MD5 hex of UTF-8 text or of a package's first
 * signing certificate. The interface, address and digest helpers answer an empty string when
 * anything throws, so a null text passed to getMd5 gives "".
 */
public final class ImsiUtils {
    private ImsiUtils() {
    }

    public static boolean isValid(String value) {
        return !TextUtils.isEmpty(value) && !value.matches("0+") && !"null".equalsIgnoreCase(value);
    }

    public static boolean isImsiOperatorA(String imsi) {
        return startsWithAny(imsi, "46001", "46006", "46009");
    }

    public static boolean isImsiOperatorB(String imsi) {
        return startsWithAny(imsi, "46000", "46002", "46004", "46007", "46008");
    }

    private static boolean startsWithAny(String value, String... prefixes) {
        if (value == null) {
            return false;
        }
        for (String prefix : prefixes) {
            if (value.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    /** "wifi", "mobile", or "none". */
    public static String getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) {
            return "none";
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    /** "1" when online, "0" when not. */
    public static String getOnlineType(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() ? "1" : "0";
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager manager = context == null ? null
                : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    /** The first non-loopback IPv4 address, or "". */
    public static String getLocalIp(Context context) {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return "";
    }

    /** The hardware address of the first interface that has one, as aa:bb:..., or "". */
    public static String getMacAddress(Context context) {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = nif.getHardwareAddress();
                if (mac != null && mac.length > 0) {
                    StringBuilder sb = new StringBuilder();
                    for (byte b : mac) {
                        if (sb.length() > 0) {
                            sb.append(':');
                        }
                        sb.append(String.format("%02x", b & 0xff));
                    }
                    return sb.toString();
                }
            }
        } catch (Exception ignored) {
        }
        return "";
    }

    public static String getMd5(String text) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8")));
        } catch (Exception e) {
            return "";
        }
    }

    /** MD5 of the package's first signing certificate, or "". */
    @SuppressWarnings("deprecation")
    public static String getPackageSign(Context context, String packageName) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            if (signatures == null || signatures.length == 0) {
                return "";
            }
            return hex(MessageDigest.getInstance("MD5").digest(signatures[0].toByteArray()));
        } catch (Exception e) {
            return "";
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
