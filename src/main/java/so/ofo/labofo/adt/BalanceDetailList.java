/*
 * Plain field holder for Parceler; its wrapper copies all five fields in declaration order.
 */
package so.ofo.labofo.adt;

import org.parceler.Parcel;

@Parcel
public class BalanceDetailList {
    public String descr;
    public Integer orderno;
    public String money;
    public String ordernum;
    public String time;
}
