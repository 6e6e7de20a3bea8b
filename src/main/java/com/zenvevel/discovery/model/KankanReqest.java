/*
 * Carries a request as a single payload string.
 */
package com.zenvevel.discovery.model;

/**
 * 资讯相关的请求协议
 */

public class KankanReqest {
    public String payload;

}
