/*
 * Profile data marked for Parceler. The birth-date parts are boxed so each can be null, while sex
 * is a plain int.
 */
package so.ofo.labofo.adt;

import org.parceler.Parcel;

@Parcel
public class UserInfoV4_profile {

    public static final int SEX_MALE = 0x01;
    public static final int SEX_FEMALE = 0x02;

    public int sex;

    public String school;

    public Integer bmonth;
    public Integer byear;
    public Integer bday;

    public String grade;

}
