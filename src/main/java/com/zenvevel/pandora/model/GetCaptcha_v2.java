/*
 * Smaller captcha result holding only a verification id and the captcha.
 */
package com.zenvevel.pandora.model;

public class GetCaptcha_v2 extends Base {
	public String verifyId;
	public String captcha;
}
