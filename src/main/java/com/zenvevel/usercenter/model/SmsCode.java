/*
 * Serializable holder for a single SMS code string.
 */
package com.zenvevel.usercenter.model;

import java.io.Serializable;

public class SmsCode implements Serializable {

    /**
     * 短信验证码
     */
    public String code;
}
