package com.zenvevel.push.receiver;

/**
 * 收到消息的拦截接口
 */

public interface MQTTPushMessageInterceptor {

    /**
     * 是否拦截push消息。
     *
     * @param message 消息
     * @return true 拦截<br>
     * false 不拦截
     *
     */
    boolean interceptMessage(String message);
}
