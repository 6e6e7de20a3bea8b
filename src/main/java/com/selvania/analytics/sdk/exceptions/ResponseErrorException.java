/*
 * Checked exception with message and cause constructors; callers must declare or catch it.
 */
package com.selvania.analytics.sdk.exceptions;

public class ResponseErrorException extends Exception {

    public ResponseErrorException(String message) {
        super(message);
    }

    public ResponseErrorException(Throwable cause) {
        super(cause);
    }
}
