/*
 * Refund record with a description, a nullable amount and a detail array, parcelled by
 * BondRefundRecord$$Parcelable.
 */
package so.ofo.labofo.adt;

import org.parceler.Parcel;

@Parcel
public class BondRefundRecord {
    public BondRefundRecordDetail[] detail;
    public String descr;
    public Float money;
}
