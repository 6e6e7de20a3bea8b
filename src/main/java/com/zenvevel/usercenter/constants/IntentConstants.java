/*
 * Collects the string keys used to pass values between screens, such as the phone uuid, the old
 * phone number and the open id and access token, plus a few small int values.
 */
package com.zenvevel.usercenter.constants;

/**
 * 路由跳转相关的Action常量
 */
public class IntentConstants {
    public static final String extraPhoneUuidKey = "extra_phone_uuid";// 手机号uuid
    public static final String startModifyNameKey = "startModifyName";// 修改用户昵称
    public static final String checkPhoneStepKey = "check_phone_step";// 第一页手机跳转界面
    public static final String extraOpenUidKey = "extra_open_uid";
    public static final String extraOpenAccessTokenKey = "extra_open_access_token";
    public static final String extraOldPhoneKey = "extra_old_phone";// 传递给修改手机页旧手机号码

    public static final int valueZero = 0;

    public static final int valueOne = 1;

    public static final int valueTwo = 2;

    public static final int valueSixty = 60;

}
