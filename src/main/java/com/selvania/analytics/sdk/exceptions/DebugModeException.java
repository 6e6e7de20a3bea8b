/*
 * Unchecked exception, so it propagates without being declared; built from a message or cause.
 */
package com.selvania.analytics.sdk.exceptions;

public class DebugModeException extends RuntimeException {

    public DebugModeException(String message) {
        super(message);
    }

    public DebugModeException(Throwable cause) {
        super(cause);
    }
}
