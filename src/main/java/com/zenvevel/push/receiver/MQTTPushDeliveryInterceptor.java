package com.zenvevel.push.receiver;

/**
 * 投递消息接口
 */

public interface MQTTPushDeliveryInterceptor {

    /**
     * 是否拦截投递消息。
     *
     * @return  true--拦截<br>
     *          false--不拦截
     *
     */
    boolean interceptDelivery();
}
