/*
 * Returns a random UUID string, or the current time in milliseconds as text if generating the UUID
 * throws anything.
 */
package com.zenvevel.discovery.utils;

import com.zenvevel.pandora.utils.LogUtil;

import java.util.UUID;

public class UniqueIdUtils {
    public static String generateUniqueId() {
        try {
            return UUID.randomUUID().toString();
        } catch (Throwable e) {
            LogUtil.error("getUniqueId error");
            return String.valueOf(System.currentTimeMillis());
        }
    }
}
