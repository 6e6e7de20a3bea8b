/*
 * Shared string keys for push channels, broadcast actions, intent extras, message map fields and
 * vendor names.
 */
package com.zenvevel.ofopush.constants;

public class Constants {
    public static final String PUSH_GETUI_CHANNEL = "PUSH_GETUI";
    public static final String PUSH_MQTT_CHANNEL = "PUSH_MQTT";
    public static final String CHANNEL_MQTT = "MQTT";
    /**
     * Same string as PushConstants.ACTION_RECEIVE_MESSAGE, so it matches the broadcasts sent with
     * that action.
     */
    public static final String ACTION_RECEIVE_MESSAGE = "com.zenvevel.push.ACTION_RECEIVE_MESSAGE";
    public static final String ACTION_DELIVERY_MESSAGE_COMPLETE = "com.zenvevel.push.DELIVERY_MESSAGE_COMPLETE";
    public static final String CHANNEL_EXTRA_KEY = "OFO_PUSH_CHANNEL";
    /**
     * Same value as TransmitDataManager.PUSH_DATA_KEY, the extra that carries the raw vendor
     * payload.
     */
    public static final String PUSH_DATA_EXTRA = "ofo_push_data";

    public static final String MSG_CHANNEL_KEY = "msgChannel";
    public static final String MSG_DATA_KEY = "msgData";
    public static final String MSG_ID_KEY = "msgId";

    /**
     * These repeat the VENDOR_ values in PushConstants, which arrive as the channel argument of
     * OfoVendorPushReceiver.onVendorMessage, so equals comparisons against either set work.
     */
    public static final String VENDOR_HW = "HW";
    public static final String VENDOR_XIAOMI = "XIAOMI";
    public static final String VENDOR_OPPO = "OPPO";
    public static final String VENDOR_VIVO = "VIVO";
    public static final String VENDOR_MEIZU = "MEIZU";
}
