/*
 * Gathers the device ids and connection details that go into event uploads. Hardware ids come from
 * Settings and TelephonyManager, and any failure there gives an empty string. getDeviceId tries
 * the IMEI and then the Android id, and getOrCreateDeviceId and getCuid add a random per-install
 * uuid kept through SpUtils. getUuid, getCuid and isIdentityReady store ids on their first call,
 * so they also write preferences. The network queries all go through activeNetwork, which answers
 * null rather than throwing.
 */
package com.selvania.analytics.sdk.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.selvania.analytics.sdk.Constants;
import com.selvania.analytics.sdk.SpUtils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.UUID;

/**
 * Device ids and network state. Ids the phone does not give (no permission, no SIM) come back
 * empty; the SDK's own ids (cuid, uuid) are made once and kept in its preferences.
 */
public class DeviceInfo {
    private static final String UUID_KEY = "ofo_uuid";

    public static String getAndroidId(Context context) {
        try {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // A null answer becomes empty, so callers need only test TextUtils.isEmpty.
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei(Context context) {
        try {
            // Without READ_PHONE_STATE the telephony call is not tried; if the platform still
            // refuses, the SecurityException is caught below and the answer is empty too.
            if (!hasPhoneState(context)) {
                return "";
            }
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm == null ? null : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImsi(Context context) {
        try {
            if (!hasPhoneState(context)) {
                return "";
            }
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Same permission gate as getImei; a null subscriber id becomes empty.
            String imsi = tm == null ? null : tm.getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getDeviceModel(Context context) {
        return Build.MODEL;
    }

    /**
     * The IMEI, else the Android id; empty when neither is known.
     */
    public static String getDeviceId(Context context) {
        String id = getImei(context);
        // With no permission the IMEI is empty, so the Android id is used; when both are empty the
        // result is empty.
        if (TextUtils.isEmpty(id)) {
            id = getAndroidId(context);
        }
        return id;
    }

    /**
     * getDeviceId, else this install's uuid, so never empty.
     */
    public static String getOrCreateDeviceId(Context context) {
        String id = getDeviceId(context);
        return TextUtils.isEmpty(id) ? getUuid(context) : id;
    }

    /**
     * A random id made on first use and kept for this install.
     */
    public static synchronized String getUuid(Context context) {
        // The class-wide lock keeps two first calls from each storing a different uuid; getCuid
        // holds the same lock, and calling into here is fine because the lock is reentrant.
        String uuid = SpUtils.getString(context, UUID_KEY, null);
        if (TextUtils.isEmpty(uuid)) {
            // The 36-character UUID text loses its four dashes, leaving 32 hex characters.
            uuid = UUID.randomUUID().toString().replace("-", "");
            SpUtils.putString(context, UUID_KEY, uuid);
        }
        return uuid;
    }

    /**
     * The SDK's client id: made once from the device id and the install's uuid, then kept.
     */
    public static synchronized String getCuid(Context context) {
        String cuid = SpUtils.getString(context, Constants.CUID_KEY, null);
        if (TextUtils.isEmpty(cuid)) {
            // With an empty device id the hash covers the uuid alone; the stored value is read
            // back first on later calls, so the cuid stays fixed even if the IMEI later becomes
            // readable.
            cuid = MD5Utils.md5(getDeviceId(context) + getUuid(context));
            SpUtils.putString(context, Constants.CUID_KEY, cuid);
        }
        return cuid;
    }

    /**
     * Events are uploaded only when the device has its cuid and the server's suid.
     */
    public static boolean isIdentityReady(Context context) {
        // getCuid creates and stores the cuid when it is missing, so this check can write
        // preferences.
        return !TextUtils.isEmpty(getCuid(context))
                && !TextUtils.isEmpty(SpUtils.getString(context, Constants.SUID_KEY, null));
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * "WIFI", "2G", "3G", "4G", "MOBILE" for another mobile kind, or "NONE".
     */
    public static String getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }
        // Only connected mobile networks reach here. A connected LTE network answers "4G", while
        // subtypes not listed, such as NETWORK_TYPE_NR or an unknown subtype, fall to "MOBILE".
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4G";
            default:
                return "MOBILE";
        }
    }

    /**
     * The first IPv4 address of a network interface other than loopback, or empty.
     */
    public static String getIpAddress(Context context) {
        try {
            // Interfaces and addresses are walked in the order the platform lists them, and the
            // first match wins; a null enumeration makes Collections.list throw, which is caught
            // and gives the empty string.
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            L.error(e.toString());
        }
        return "";
    }

    private static boolean hasPhoneState(Context context) {
        // In the app's own process this checks the app's own grant.
        return context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED;
    }

    private static NetworkInfo activeNetwork(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Any failure becomes null, which every caller here treats as no connection.
            return cm == null ? null : cm.getActiveNetworkInfo();
        } catch (Exception e) {
            return null;
        }
    }
}
