/*
 * Checked exception built from a message or from a wrapped cause.
 */
package com.selvania.analytics.sdk.exceptions;

public class InvalidDataException extends Exception {

    public InvalidDataException(String message) {
        super(message);
    }

    public InvalidDataException(Throwable cause) {
        super(cause);
    }
}
