/*
 * Raised when fetched gateway information is missing or unusable.
 */
package com.zenvevel.push.exception;

public class GatewayInfoInvalidException extends BaseException {
    public GatewayInfoInvalidException(String message) {
        super(message);
    }
}
