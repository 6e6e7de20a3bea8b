/*
 * Plain data for one order's distance, time, cost and red packet figures, with public fields that
 * the Parcelable wrapper reads and writes directly in a fixed order.
 */
package com.zenvevel.usercenter.model;

import org.parceler.Parcel;

@Parcel
public class OrderInfoV4 {
    /**
     * Most numbers are boxed so a missing value stays null; the wrapper writes a marker before
     * each one.
     */
    public Float       overDistanceCost;
    public String      sDistance;
    public String      sCostTime;
    public Float       redPacketDfoRiscount;
    public Integer     overTime;
    public Float       overTimeCost;
    public Boolean     isDiscount;
    public Integer     source;
    public Float       baseTimeCost;
    public Float       baseDistance;
    public Float       alpha;
    public Boolean     isTimeOut;
    public Float       overDistance;
    public Integer     baseTime;
    public Float       actualCost;
    public Integer     endArea;
    public Float       redPacketAmount;
    public Integer     cls;
    public Integer     redPacketCls;
    public int         userComment;
    public String      carno;
    public String      createTime;
    public Float       baseDistanceCost;
    /**
     * 订单结束时间
     */
    public String      endTime;

    /**
     * 总花费
     */
    public Float totalCost;
}
