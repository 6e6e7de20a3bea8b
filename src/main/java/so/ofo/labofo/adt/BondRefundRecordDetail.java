/*
 * Time and title pair nested in BondRefundRecord, parcelled field by field.
 */
package so.ofo.labofo.adt;

import org.parceler.Parcel;

@Parcel
public class BondRefundRecordDetail {
    public String time;
    public String title;
}
