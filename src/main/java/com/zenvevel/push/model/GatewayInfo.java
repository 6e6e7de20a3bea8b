/*
 * Serializable value holder for a gateway's ip, port, session key, heartbeat interval and
 * effective time.
 */
package com.zenvevel.push.model;

import java.io.Serializable;

public class GatewayInfo implements Serializable {

    // 服务器的ip地址
    public String ip;
    // 服务器的端口号
    public int port;
    public String sessionKey;
    // 心跳间隔
    public int heatBeatInterval;
    public long effectiveTime;
}
