/*
 * Vendor channel names, broadcast actions and the channel extra key shared by TransmitDataManager
 * and the receivers.
 */
package com.zenvevel.ofopush.core;

public class PushConstants {
    public static final String VENDOR_HW = "HW";
    public static final String VENDOR_XIAOMI = "XIAOMI";
    public static final String VENDOR_OPPO = "OPPO";
    public static final String VENDOR_VIVO = "VIVO";
    public static final String VENDOR_MEIZU = "MEIZU";
    public static final String VENDOR_MQTT = "MQTT";

    /**
     * Used as the receiver permission in sendBroadcast. It is the same string as
     * ACTION_RECEIVE_MESSAGE and ACTION_RECEIVE_MESSAGE_DEFAULT, so only apps that hold a
     * permission of that name get any of these broadcasts.
     */
    public static final String ACTION_RECEIVE_MESSAGE_PERMISSION = "com.zenvevel.push.ACTION_RECEIVE_MESSAGE";
    public static final String ACTION_RECEIVE_OFO_VENDOR_MESSAGE = "com.zenvevel.push.ACTION_RECEIVE_OFO_VENDOR_MESSAGE";
    public static final String ACTION_RECEIVE_MESSAGE_DEFAULT = "com.zenvevel.push.ACTION_RECEIVE_MESSAGE";
    public static final String ACTION_RECEIVE_CLIENT_ID = "com.zenvevel.push.ACTION_RECEIVE_CLIENT_ID";
    public static final String ACTION_RECEIVE_MESSAGE = "com.zenvevel.push.ACTION_RECEIVE_MESSAGE";
    public static final String ACTION_RECEIVE_COMMAND_RESULT = "com.zenvevel.push.ACTION_RECEIVE_COMMAND_RESULT";

    /**
     * Extra that names which vendor delivered a message; its value is one of the VENDOR_ names.
     */
    public static final String CHANNEL_EXTRA_KEY = "OFO_PUSH_CHANNEL";
}
