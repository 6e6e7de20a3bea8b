package com.zenvevel.pandora.network.model;

import java.io.Serializable;

/**
 * 此类用于接收服务器返回信息的实体bean的封装，只定义了info
 *
 * @param <T> 实体类
 */
public class BaseResult<T> implements Serializable {
    /**
     * Unwrapped and passed downstream by SingleBaseRequestOperator when errorCode is 200.
     */
    public T info;
}
