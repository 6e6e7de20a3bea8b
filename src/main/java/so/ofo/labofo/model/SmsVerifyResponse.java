/*
 * Payload of the v4 SMS verify-code call, holding leftTime.
 */
package so.ofo.labofo.model;

public class SmsVerifyResponse {
    public int leftTime;
}
