/*
 * Two public string fields, code and name, copied by GradeVo$$Parcelable.
 */
package com.zenvevel.usercenter.model;

import org.parceler.Parcel;

@Parcel
public class GradeVo {
    public String code;
    public String name;
}
