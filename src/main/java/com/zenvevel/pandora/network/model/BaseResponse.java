/*
 * Plain serializable holder whose public fields let a JSON converter fill whichever of the two
 * formats arrives, leaving the other format's fields at their defaults.
 */
package com.zenvevel.pandora.network.model;

import java.io.Serializable;

/**
 * 服务器返回数据的统一外壳。
 * 两种格式：errorCode/msg/values（errorCode 200 为成功），或 code/errors/data（errorCode 0 且无 errors 为成功）；
 * SingleRequestOperator 按这两种格式拆包。
 *
 * @param <T> values / data 的实体类
 */
public class BaseResponse<T> implements Serializable {
    public int errorCode;
    public String msg;
    public T values;

    /**
     * getErrorCode reads only errorCode, so for a code/errors/data reply it returns the default 0
     * unless errorCode was also sent.
     */
    public int code;
    public Object errors;
    public T data;

    public BaseResponse() {
    }

    public BaseResponse(int errorCode, String msg, T values) {
        this.errorCode = errorCode;
        this.msg = msg;
        this.values = values;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMsg() {
        return msg;
    }

    public T getValues() {
        return values;
    }

    /**
     * values 为空时取 data（两种格式的载荷）
     */
    public T getData() {
        return values != null ? values : data;
    }

    public String getMessage() {
        return msg;
    }
}
