/*
 * Serializable push message: id, channel and a data map of any values.
 */
package com.zenvevel.ofopush.model;

import java.io.Serializable;
import java.util.HashMap;

public class VendorPushMsg implements Serializable {
    public String msgId;
    public String msgChannel;
    public HashMap<String, Object> msgData;
}
