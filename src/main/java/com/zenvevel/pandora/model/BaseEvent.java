/*
 * Base for events; each one is stamped with its creation time in epoch milliseconds.
 */
package com.zenvevel.pandora.model;

public class BaseEvent {
    /**
     * 事件对象创建的时间
     */
    public long timestamp;

    public BaseEvent() {
        /**
         * 初始化事件创建的时间
         */
        timestamp = System.currentTimeMillis();
    }
}
