package so.ofo.labofo.adt;

import org.parceler.Parcel;

/**
 * Holds user profile data in public fields that are all nullable, and the wrapper writes them in
 * its own order rather than the order declared here.
 */
@Parcel
public class UserInfoV4 {
    public String img;

    public Integer byear;
    public Integer sex;
    public Integer oauth;
    public Integer cls;

    public Integer bmonth;
    public Integer bday;
    public String notice;

    public String pricode;
    public Float balance;
    public Integer packetnum;

    public Integer bond;
    public String  grade;
    public String  name;
    public String  school;
    public String  tel;
    public String  cid;
}
