/*
 * Parceler-marked and Serializable record of strings, three nullable boxed numbers, a
 * BillingPricing object and a nested Notice.
 */
package so.ofo.labofo.adt;

import java.io.Serializable;

import org.parceler.Parcel;

import so.ofo.labofo.api.Response;

@Parcel
public class PayInfo implements Serializable {
    public String classify;
    public String show;
    public Integer yap;
    public String ordernum;
    public String purl;
    public String title;
    public String url;
    public Float randomRedPacket;
    public Integer personalReward;
    public String cardId;
    public String ptitle;
    public String shareurl;

    public String pdescr;
    /**
     * Java serialization of PayInfo also serializes pricing and notice, and Notice implements
     * Serializable.
     */
    public Response.BillingPricing pricing;
    public Notice notice;
}
