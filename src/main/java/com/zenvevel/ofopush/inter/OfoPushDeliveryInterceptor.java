/*
 * Declares one no-argument boolean method, intercept, for implementations to answer.
 */
package com.zenvevel.ofopush.inter;

/**
 * 这是OfoPushDeliveryInterceptor接口,
 */
public interface OfoPushDeliveryInterceptor {

    boolean intercept();
}
