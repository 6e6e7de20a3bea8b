/*
 * Declares intercept, which receives a message string and returns a boolean.
 */
package com.zenvevel.ofopush.inter;

/**
 * 消息拦截器
 */
public interface OfoPushMessageInterceptor {

    boolean intercept(String message);

}
