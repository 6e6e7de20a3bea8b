/*
 * Five nullable Integer fields, marked @Parcel; a null survives the parcel round trip through a
 * marker int.
 */
package com.zenvevel.usercenter.model;

import com.zenvevel.pandora.model.Base;

import org.parceler.Parcel;

@Parcel
public class Identification extends Base {
    public Integer auth;
    public Integer zhiMaEnable;
    public Integer rule;
    public Integer bond;
    public Integer jump;
}
