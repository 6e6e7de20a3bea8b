/*
 * Result of an SMS verification request, carrying a remaining-time count.
 */
package com.zenvevel.pandora.model;

public class SmsVerifyResponse extends Base{

	public int leftTime;
}
