/*
 * Profile data with the birth date split into month, year and day, plus school, sex and grade,
 * marked for Parceler.
 */
package com.zenvevel.usercenter.model;

import com.zenvevel.pandora.model.Base;

import org.parceler.Parcel;

@Parcel
public class UserInfoV4_profile extends Base {
    /**
     * 出生年月日
     */
    public Integer bmonth;
    public Integer byear;
    public Integer bday;

    /**
     * 学校
     */
    public String school;

    /**
     * 性别
     */
    public static final int SEX_MALE   = 1;
    public static final int SEX_FEMALE = 2;
    public int sex;

    public String grade;
}
