/*
 * Unchecked OfoRuntimeException subtype that only carries the cause it is given, with no fields of
 * its own.
 */
package com.zenvevel.pandora.network.exception;

import so.ofo.labofo.exceptions.OfoRuntimeException;

/**
 * 桩车还车结束订单失败
 */
public class EndOrderForPilesException extends OfoRuntimeException {

    public EndOrderForPilesException(Throwable throwable) {
        super(throwable);
    }
}
