package com.zenvevel.push.network;

import java.io.Serializable;

/**
 * Envelope of the push gateway's JSON answer: errorCode/msg and the payload under values.
 *
 * @param <T> type of values
 */
public class BaseResponse<T> implements Serializable {
    public int errorCode;
    public String msg;
    public T values;
}
