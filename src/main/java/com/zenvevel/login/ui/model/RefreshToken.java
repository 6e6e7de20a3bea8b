/*
 * Serializable access and refresh pair decoded from the refresh call's reply.
 */
package com.zenvevel.login.ui.model;

import java.io.Serializable;

public class RefreshToken implements Serializable {
    public String access;
    public String refresh;
}
