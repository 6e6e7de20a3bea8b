package com.zenvevel.push.exception;

/**
 * Raised when gateway information is already past its effective time.
 */
public class OverEffectiveTimeException extends BaseException {
    public OverEffectiveTimeException(String message) {
        super(message);
    }
}
