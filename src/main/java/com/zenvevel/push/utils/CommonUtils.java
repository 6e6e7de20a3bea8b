/*
 * Produces a device identifier and caches it in the "config" preferences under IDID, so later
 * calls return the stored value without touching telephony APIs. The fallbacks run in order: IMEI,
 * OpenUDID, a random UUID without dashes, then a random eight-digit number.
 */
package com.zenvevel.push.utils;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.zenvevel.push.MQTTPushModule;

import java.util.Random;
import java.util.UUID;

public class CommonUtils {

    public static String getUniqueId(Context con) {
        String id = "";
        SharedPreferences preferences = con.getSharedPreferences("config", 0);
        SharedPreferences.Editor editor = preferences.edit();
        final String PREFS_DEVICE_ID = "IDID";
        id = preferences.getString(PREFS_DEVICE_ID, "").trim();
        if (TextUtils.isEmpty(id)) {
            TelephonyManager tm = (TelephonyManager) con.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                id = CommonUtils.getImei(con);
            }

            // A missing or all-zero IMEI falls through to the other sources. This includes the
            // empty value returned when READ_PHONE_STATE is not granted.
            if (TextUtils.isEmpty(id) || "000000000000000".equals(id)) {
                if (OpenUDID_manager.isInitialized()) {
                    id = OpenUDID_manager.getOpenUDID();
                }

                if (TextUtils.isEmpty(id)) {
                    id = CommonUtils.randomUuid();
                    if (!TextUtils.isEmpty(id)) {
                        if (id.contains("-")) {
                            // Dashes are stripped, so a UUID like
                            // 123e4567-e89b-12d3-a456-426614174000 is stored as 32 hex characters.
                            id = id.replace("-", "");
                        }

                    }
                }

                if (TextUtils.isEmpty(id)) {
                    Random random = new Random();
                    // nextInt(89999999) gives 0 to 89999998, so the id ranges from 10000000 to
                    // 99999998 and always has eight digits.
                    id = String.valueOf(random.nextInt(89999999) + 10000000);
                }
            }
            editor.putString(PREFS_DEVICE_ID, id);
            // apply writes asynchronously, and the id is returned at once from memory.
            editor.apply();
        }
        return trimToEmpty(id);
    }


    public static String trimToEmpty(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        return str.trim();
    }

    public static String getImei(Context con) {
        String imei = "";
        try {
            // Without READ_PHONE_STATE the IMEI is reported as empty instead of letting
            // getDeviceId throw.
            if (con.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                return imei;
            }
            TelephonyManager tm = (TelephonyManager) con.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                // getDeviceId may return null; getUniqueId treats null the same as empty.
                return tm.getDeviceId();
            }
        } catch (Exception e) {
            MQTTPushModule.getLogger().error(e.toString());
            return "";
        }
        return "";
    }

    /**
     * Returns a random UUID string.
     *
     * @return a random UUID
     */
    public static String randomUuid() {
        return UUID.randomUUID().toString();
    }
}
