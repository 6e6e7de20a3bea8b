/*
 * Holds one order's values as public boxed fields, so any of them may be null. Unboxing a null
 * into a float, int or boolean throws a NullPointerException.
 */
package so.ofo.labofo.adt;

public class OrderInfoV3 {
    public String carno;
    public Float distance;
    public Integer costTime;
    public Float totalCost;
    public Float actualCost;
    public String createTime;
    public String endTime;
    public Integer redPacketCls;
    public Float baseCost;
    public Float alpha;
    public Float additionCost;
    public Float redPacketAmount;
    public Integer source;
    public Boolean isDiscount;
    public Boolean isTimeOut;
    public Integer endArea;
}
