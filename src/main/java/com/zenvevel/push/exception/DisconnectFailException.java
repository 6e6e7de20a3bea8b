/*
 * Failure signalled when disconnecting, carrying only a message.
 */
package com.zenvevel.push.exception;

public class DisconnectFailException extends BaseException {

    public DisconnectFailException(String message) {
        super(message);
    }
}
