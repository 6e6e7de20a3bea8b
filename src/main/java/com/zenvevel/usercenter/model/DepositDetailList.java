/*
 * Four public string fields and a nullable Integer status, marked @Parcel for
 * DepositDetailList$$Parcelable.
 */
package com.zenvevel.usercenter.model;

import com.zenvevel.pandora.model.Base;

import org.parceler.Parcel;

@Parcel
public class DepositDetailList extends Base {
    public String descr;
    public String tradeno;
    public String money;
    public String time;
    public Integer status;
}
