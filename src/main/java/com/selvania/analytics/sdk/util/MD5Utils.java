/*
 * Turns text into a fixed-length id, as getCuid uses it: the 16 digest bytes become 32 hex
 * characters.
 */
package com.selvania.analytics.sdk.util;

import java.security.MessageDigest;

/**
 * Lower-case hex MD5 of a string's UTF-8 bytes; null stays null.
 */
public class MD5Utils {
    public static String md5(String text) {
        if (text == null) {
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // The mask gives 0 to 255, so each byte prints as two digits: byte -1 gives ff.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            L.error(e.toString());
            return null;
        }
    }
}
