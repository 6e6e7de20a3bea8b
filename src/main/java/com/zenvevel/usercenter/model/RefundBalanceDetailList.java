/*
 * Refund balance record with amounts, trade numbers, time and status, marked for Parceler so it
 * can be passed as a Parcelable.
 */
package com.zenvevel.usercenter.model;

import com.zenvevel.pandora.model.Base;

import org.parceler.Parcel;

@Parcel
public class RefundBalanceDetailList extends Base {

    /**
     * 充值退款金额
     */
    public Float refundRechargeBalance;

    public String outTradeNo;

    public Float refundBalance;

    public String payTradeNo;

    public String time;

    public Integer status;
}
