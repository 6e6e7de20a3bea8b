/*
 * Data holder for an order's costs, distances, times and red-packet values, annotated for
 * Parceler. Boxed fields may be null and stay null through a parcel, while the int unlockMethod is
 * always carried as a number.
 */
package so.ofo.labofo.adt;

import org.parceler.Parcel;

@Parcel
public class OrderInfoV4 {
    /**
     * 骑行金额
     */
    public Float totalCost;
    public Float overDistanceCost;
    public String endTime;
    public int unlockMethod;
    public String carno;
    public String createTime;
    public Float alpha;
    public Float baseDistanceCost;
    public Float overTimeCost;
    public Float redPacketDiscount;
    public Integer source;
    public Integer costTime;
    public Float redPacketAmount;
    public Integer overTime;
    public Float distance;
    public Float baseTimeCost;
    public Float overDistance;
    public Float actualCost;
    public Integer cls;
    public Integer redPacketCls;
    public Integer endArea;
    public Float baseDistance;
    public Boolean isTimeOut;
    public Boolean isDiscount;
    public Integer baseTime;

}
