/*
 * Reads device facts from the platform: screen size class and pixel density from display metrics,
 * the SIM carrier, the connected Wi-Fi BSSID and SSID, a device id from DeviceInfo, and the Wi-Fi
 * MAC address. The Wi-Fi, density and MAC readers catch exceptions and return a default such as
 * "", 0 or the placeholder MAC. The MAC lookup asks WifiInfo first and reads the wlan0 network
 * interface only when WifiInfo reports the placeholder.
 */
package com.zenvevel.pandora.utils;

import android.content.Context;
import android.graphics.Point;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.support.annotation.Nullable;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.zenvevel.pandora.PandoraModule;
import com.zenvevel.pandora.utils.common.ScreenUtils;
import com.selvania.analytics.sdk.util.DeviceInfo;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

public class DeviceUtils {

    public static int getScreenSizeType() {
        int type;
        Context context = PandoraModule.getContext();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();

        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);

        // Width and height are converted to inches through xdpi and ydpi before taking the
        // diagonal, so a 1080x1920 screen at 480 dpi measures about 4.6 inches and gets type 1,
        // while 6 inches or more gives type 2.
        double x = Math.pow(metrics.widthPixels / metrics.xdpi, 2);
        double y = Math.pow(metrics.heightPixels / metrics.ydpi, 2);

        double diagonal = Math.sqrt(x + y);
        if (diagonal >= 6) {
            type = 2; // large

        } else {
            type = 1; // small
        }

        return type;
    }

    public static final int CARRIER_UNKNOWN = 0;
    public static final int CARRIER_MOBILE = 1;
    public static final int CARRIER_UNICOM = 2;
    public static final int CARRIER_TELECOM = 3;

    private static final int LEGACY_CARRIER_MOBILE = 1;
    private static final int LEGACY_CARRIER_UNICOM = LEGACY_CARRIER_MOBILE + 1;

    /**
     * getSimOperator returns the SIM's MCC followed by its MNC, so a carrier is picked only on an
     * exact match with the listed codes, and an empty or unlisted code falls through to
     * CARRIER_UNKNOWN.
     */
    public static int getCarrierType(final Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = telephonyManager.getSimOperator();

        if (operator == null) {
            return CARRIER_UNKNOWN;
        } else if (operator.equals("46000") || operator.equals("46002") || operator.equals("46007")) {
            // CMCC:China Mobile
            return CARRIER_MOBILE;
        } else if (operator.equals("46001") || operator.equals("46006")) {
            // CUCC:China Unicom  中国联通
            return CARRIER_UNICOM;
        } else if (operator.equals("46003") || operator.equals("46005")) {
            // CTCC:China Telecom 中国电信
            return CARRIER_TELECOM;
        }

        return CARRIER_UNKNOWN;
    }

    public static String getWifiBssid() {
        try {
            WifiManager wifi_service = (WifiManager) PandoraModule.getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifi_service.getConnectionInfo();
            if (wifiInfo != null) {
                // The value of getBSSID is returned as given; only an exception or a null WifiInfo
                // leads to the empty-string default.
                return wifiInfo.getBSSID();
            }
        } catch (Exception e) {
            //Do nothing, just return default value
        }

        return "";
    }

    public static String getWifiSsid() {
        try {
            WifiManager wifi_service = (WifiManager) PandoraModule.getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifi_service.getConnectionInfo();
            if (wifiInfo == null) {
                return "";
            }
            String ssid = wifiInfo.getSSID();
            if (TextUtils.isEmpty(ssid)) {
                return "";
            } else {
                // The platform wraps UTF-8 SSIDs in double quotes, so "\"Home\"" becomes "Home",
                // and any quotes inside the name are stripped as well.
                return ssid.replace("\"", "");
            }
        } catch (Exception e) {
            //Do nothing, just return default value
        }

        return "";
    }

    /**
     * 获取手机屏幕每英寸像素数（对角线像素数 / 对角线英寸数）
     */
    public static double getScreenDiagonalInches() {
        double diagonalInches = 0;
        try {
            WindowManager windowManager = (WindowManager) PandoraModule.getContext().getSystemService(Context.WINDOW_SERVICE);
            Point screenSize = new Point();
            // getRealSize includes the system bars, so the pixel count covers the whole panel;
            // versions up to Jelly Bean use ScreenUtils.getScreenSize instead.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                windowManager.getDefaultDisplay().getRealSize(screenSize);
            } else {
                screenSize = ScreenUtils.getScreenSize(PandoraModule.getContext());
            }
            DisplayMetrics displayMetrics = PandoraModule.getContext().getResources().getDisplayMetrics();

            double inches = Math.sqrt(Math.pow(screenSize.x / displayMetrics.xdpi, 2)
                    + Math.pow(screenSize.y / displayMetrics.ydpi, 2));

            double pixels = Math.sqrt(Math.pow(screenSize.x, 2) + Math.pow(screenSize.y, 2));
            // Diagonal pixels divided by diagonal inches gives pixels per inch: 1080x1920 at 480
            // xdpi and ydpi gives about 2203 pixels over 4.59 inches, or 480. An exception leaves
            // the result at 0.
            diagonalInches = pixels / inches;

        } catch (Exception e) {
            //Do nothing, use default value
        }
        return diagonalInches;
    }

    public static String getDeviceInfo(Context context) {
        return DeviceInfo.getOrCreateDeviceId(context);
    }

    private static final String DEFAULT_MAC_ADDRESS = "02:00:00:00:00:00";

    public static String getMacAddress(Context context) {
        String macAdress = "";
        try {
            WifiManager wifiMan = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiMan.getConnectionInfo();
            // WifiInfo reports the placeholder "02:00:00:00:00:00" when the real MAC is withheld,
            // so only then is wlan0 read, and an empty or null read keeps the placeholder.
            if (wifiInfo != null && DEFAULT_MAC_ADDRESS.equals(wifiInfo.getMacAddress())) {
                macAdress = readWlan0MacAddress();
                if (TextUtils.isEmpty(macAdress)) {
                    macAdress = DEFAULT_MAC_ADDRESS;
                }
            } else if (wifiInfo != null && wifiInfo.getMacAddress() != null) {
                macAdress = wifiInfo.getMacAddress();
            }
        } catch (Exception e) {
            LogUtil.error("MobileAccess %s", "Erreur lecture propriete Adresse MAC");
            macAdress = DEFAULT_MAC_ADDRESS;
        }
        return macAdress;
    }

    private static final String WLAN0_ADDRESS_PATH = "/sys/class/net/wlan0/address";

    @Nullable
    private static String readWlan0MacAddress() {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                if (!intf.getName().equalsIgnoreCase("wlan0")) {
                    continue;
                }
                byte[] mac = intf.getHardwareAddress();
                if (mac == null) {
                    return "";
                }
                StringBuilder buf = new StringBuilder();
                for (byte aMac : mac) {
                    // String.format treats a negative byte as unsigned, so -1 prints as "FF", and
                    // the trailing colon is removed afterward to give pairs like "AA:BB:CC".
                    buf.append(String.format("%02X:", aMac));
                }
                if (buf.length() > 0) {
                    buf.deleteCharAt(buf.length() - 1);
                }
                return buf.toString();
            }
        } catch (Exception e) {
            LogUtil.error("MobileAcces %s", "Erreur lecture propriete Adresse MAC ");
        }
        // null means no wlan0 interface was found or the read failed, while "" means wlan0 had no
        // hardware address; getMacAddress treats both as empty.
        return null;
    }
}
