/*
 * Checked exception for a failed connection, carrying a retry delay read through getRetryAfter.
 */
package com.selvania.analytics.sdk.exceptions;

public class ConnectErrorException extends Exception {

    private int mRetryAfter;

    public ConnectErrorException(String message) {
        super(message);
        // Default delay is 30000.
        mRetryAfter = 30 * 1000;
    }

    public ConnectErrorException(String message, String retryAfter) {
        super(message);
        try {
            // A string such as "120" gives 120; null or non-numeric text gives 0.
            mRetryAfter = Integer.parseInt(retryAfter);
        } catch (NumberFormatException e) {
            mRetryAfter = 0;
        }
    }

    public ConnectErrorException(Throwable cause) {
        super(cause);
    }

    public int getRetryAfter() {
        return mRetryAfter;
    }
}
