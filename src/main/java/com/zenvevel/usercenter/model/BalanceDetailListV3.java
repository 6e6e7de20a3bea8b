/*
 * Six public fields, five strings and a float money, marked @Parcel and copied by
 * BalanceDetailListV3$$Parcelable in declared order.
 */
package com.zenvevel.usercenter.model;

import com.zenvevel.pandora.model.Base;

import org.parceler.Parcel;

@Parcel
public class BalanceDetailListV3 extends Base {
    public String repairResult;
    public float money;
    public String carno;
    public String ordernum;
    public String time;
    public String repairResultDetail;
}
