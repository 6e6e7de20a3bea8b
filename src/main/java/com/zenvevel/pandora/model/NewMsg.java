/*
 * Serializable badge state for new messages; the hidden type 0 has no named constant.
 */
package com.zenvevel.pandora.model;

import java.io.Serializable;

public class NewMsg implements Serializable {
    public int type;//0 : 不显示  1：显示数字 value 2：显示右上角 xx
    public int value;
    public static final int TYPE_NUMBER = 1;
    public static final int TYPE_NORMAL = 2;

}
