/*
 * Model that carries one verification code string in captcha, on top of Base.
 */
package com.zenvevel.pandora.model;

/**
 * 验证码
 */
public class VerifyCode_v2 extends Base {
    public String captcha; // 验证码
}
