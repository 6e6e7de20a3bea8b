/*
 * Checks whether a push payload contains the msgChannel key text anywhere; null input returns
 * false.
 */
package com.zenvevel.ofopush.utils;

public class MessageUtils {

    private static final String MSG_CHANNEL_KEY = "msgChannel";

    public static boolean isChannelMessage(String msg) {
        if (msg == null)
            return false;
        return msg.contains(MSG_CHANNEL_KEY);
    }

}
