/*
 * Four public string fields, marked @Parcel so BalanceDetailList$$Parcelable can copy them to a
 * Parcel.
 */
package com.zenvevel.usercenter.model;

import com.zenvevel.pandora.model.Base;

import org.parceler.Parcel;

@Parcel
public class BalanceDetailList extends Base {
    public String descr;
    public String money;
    public String ordernum;
    public String time;
}
