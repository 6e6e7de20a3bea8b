/*
 * Broadcast action names for received messages and completed deliveries.
 */
package com.zenvevel.push.core;

public interface PushAction {
    String ACTION_RECEIVE_MESSAGE = "com.zenvevel.push.ACTION_RECEIVE_MESSAGE";
    String ACTION_DELIVERY_COMPLETE = "com.zenvevel.push.DELIVERY_MESSAGE_COMPLETE";
}
