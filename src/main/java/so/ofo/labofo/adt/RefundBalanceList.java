/*
 * Refund record marked for Parceler; any boxed number may be null.
 */
package so.ofo.labofo.adt;

import org.parceler.Parcel;

@Parcel
public class RefundBalanceList {

    public Float refundRechargeBalance;
    public String outTradeNo;
    public Float refundBalance;
    public String payTradeNo;
    public String time;
    public Integer status;

}
