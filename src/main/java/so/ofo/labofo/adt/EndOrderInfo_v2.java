/*
 * Plain data holder whose public fields EndOrderInfo_v2$$Parcelable copies to and from a Parcel in
 * a fixed order. It also implements Serializable.
 */
package so.ofo.labofo.adt;

import java.io.Serializable;

import org.parceler.Parcel;

import so.ofo.labofo.api.Response;

/**
 * Boxed fields may be null and travel with a flag; orderStatus, a primitive, defaults to 0.
 */
@Parcel
public class EndOrderInfo_v2 implements Serializable {
	public Long packetid;
	public Float overDistanceCost;
	public Integer overTime;
	public int orderStatus;
	public String ordernum;
	public Float overTimeCost;
	public Integer isDiscount;
	public Float baseTimeCost;
	public Integer opp;
	public Float total;
	public Float alpha;
	public Float s;
	public Integer t;
	public Float baseDistance;
	
	public Float pamounts;
	public Float overDistance;
	
	public Float baseDistanceCost;
	public Integer baseTime;
	
	public CardBean card;
	public Response.BillingPricing pricing;
}
