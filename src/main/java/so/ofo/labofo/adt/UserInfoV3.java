/*
 * Holds user values as public boxed or String fields, so each may be null. Reading a null Integer
 * or Float as a primitive throws a NullPointerException.
 */
package so.ofo.labofo.adt;

public class UserInfoV3 {
    public Integer oauth;
    public String tel;
    public Integer sex;
    public Integer byear;
    public Integer bmonth;
    public Integer bday;
    public String name;
    public String cid;
    public String school;
    public String pricode;
    public Float balance;
    public String grade;
    public String img;
    public Integer bond;
    public Integer cls;
    public Integer packetnum;
}
