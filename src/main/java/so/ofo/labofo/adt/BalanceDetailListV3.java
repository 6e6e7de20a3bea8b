package so.ofo.labofo.adt;

import org.parceler.Parcel;

/**
 * BalanceDetailListV3$$Parcelable writes and reads every field here in a fixed order, so both
 * sides need a change when a field is added.
 */
@Parcel
public class BalanceDetailListV3 {
    public Integer orderno;
    public Float money;
    public String carno;
    public String ordernum;
    public String time;
}
