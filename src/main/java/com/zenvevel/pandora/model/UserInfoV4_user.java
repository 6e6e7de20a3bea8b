package com.zenvevel.pandora.model;

import org.parceler.Parcel;

/**
 * Parceler handles this class, so every new field must also be read and written in
 * UserInfoV4_user$$Parcelable. Both sides must use the same order.
 */
@Parcel
public class UserInfoV4_user extends Base {

    public String img; // 头像	string
    public String nameCheckStr; // 请求姓名icon的校验string
    public Integer creditTotal; // 总信用
    public String creditDate; // 信用生效日期 string
    public boolean isAutoPay; // 是否自动划账用户
    public int qqBindStatus; // qq账号是否绑定了,0-未绑定；1-已绑定
    /**
     * Boxed fields such as this one can be null. The parcel marks a null value with -1.
     */
    public Float balance; // 用户账户余额
    public int isEnterpriseUser; // 是否为企业用户:1-是;0-否
    public String tel; // 手机号
    public int oauth; // 第三方登录方式
    public Integer cls;
    public ClsInfo[] clsList; // 条形码和二维码扫的控制内容
    public int wechatBindStatus; // 微信是否绑定了,0-未绑定；1-已绑定
    public String wechatNickName; // 微信nickName
    public String pricode; // 券的类型
    public int isBond; // 是否押金用户:1-是;0-否
    public String qqNickName; // qq nickName
    public Integer bond; // 用户押金
    public boolean isVIP; // 是否为VIP用户
    public String name; // 姓名
    public int userType; // 用户类型
    public int cityIndex;
    public String cid;
    public int authGuideCode; // 认证引导 10100-未开始 10101-审核中 10102-已审核
    /**
     * These are the values expected in authGuideCode.
     */
    public static final int AUTH_GUIDE_NOT_START = 10100;
    public static final int AUTH_GUIDE_IN_REVIEW = 10101;
    public static final int AUTH_GUIDE_AUDITED = 10102;
    public String schoolCode;
    public int foreignOauthType;

    /**
     * This is the value of isEnterpriseUser that marks an enterprise user.
     */
    public static final int IS_ENTERPRISE_USER = 1;
}
