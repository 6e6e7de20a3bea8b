/*
 * Serializable holder of one int flag, which is 0 until set.
 */
package com.zenvevel.usercenter.model;

import java.io.Serializable;

public class NewTelPhone implements Serializable {

    public int flag;

}
