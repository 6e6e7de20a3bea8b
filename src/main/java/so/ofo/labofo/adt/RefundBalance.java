/*
 * Refund amounts and trade numbers; tag is primitive, so it defaults to 0.
 */
package so.ofo.labofo.adt;

import org.parceler.Parcel;

@Parcel
public class RefundBalance {
    public Float refundRechargeBalance;//退款充值金额

    public String outTradeNo;

    public Float refundBalance;//退款金额

    public int tag;
    public String refundTradeNo;//退款id
}
