/*
 * Serializable holder of four long values, used as-is.
 */
package com.zenvevel.login.ui.model;

import java.io.Serializable;

public class TokenInfo implements Serializable {
    public long a;
    public long b;
    public long c;
    public long exp;//token过期时间
}
