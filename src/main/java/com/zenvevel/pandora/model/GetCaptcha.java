/*
 * Captcha request result, with a needs-captcha flag and a remaining-time count.
 */
package com.zenvevel.pandora.model;

public class GetCaptcha extends Base{
	public String verifyId;
	public String captcha;
	public boolean needCaptcha;
	public int leftTime;	
}
