/*
 * Serializable holder for a single uuid string.
 */
package com.zenvevel.usercenter.model;

import java.io.Serializable;

public class SmsVerify implements Serializable {

    public String uuid;
}
