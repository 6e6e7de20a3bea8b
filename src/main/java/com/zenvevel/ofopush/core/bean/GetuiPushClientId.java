/*
 * Serializable holder for a client id, broadcast under ACTION_RECEIVE_CLIENT_ID.
 */
package com.zenvevel.ofopush.core.bean;

import java.io.Serializable;

/**
 * Getui sdk's client id
 */
public class GetuiPushClientId implements Serializable {
    public String clientid;

    public GetuiPushClientId(String cid) {
        this.clientid = cid;
    }
}
