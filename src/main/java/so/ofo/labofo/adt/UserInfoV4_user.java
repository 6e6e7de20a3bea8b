/*
 * Public-field user record parcelled by UserInfoV4_user$$Parcelable; the boxed Integer and Float
 * fields may be null and travel with a presence marker, while primitive fields always carry a
 * value.
 */
package so.ofo.labofo.adt;

import org.parceler.Parcel;

@Parcel
public class UserInfoV4_user {

    public String img;      // 用户头像
    public String name;     // 用户姓名
    public String tel;      // 用户手机号
    public String schoolCode;
    public String cid;
    public int oauth;
    public int isBond;
    public Float balance;     // 钱包余额，可能为 null
    public boolean isAutoPay; // 是否自动支付
    public String pricode;
    public int wechatBindStatus;
    public String wechatNickName;
    public int qqBindStatus;
    public String qqNickName;
    public int cityIndex;
    public ClsInfo[] clsList;

    public String nameCheckStr;

    public Integer creditTotal;
    public String creditDate;

    public Integer bond;
    public Integer cls;

}
