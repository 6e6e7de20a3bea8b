/*
 * Holds the wallet part of a user-info response as a Parceler-serializable model. Boxed numeric
 * fields may be missing, and each getter turns a missing value into 0.
 */
package com.zenvevel.usercenter.model;

import com.zenvevel.pandora.model.Base;

import org.parceler.Parcel;

@Parcel
public class UserInfoV4_wallet extends Base {
    public static final int ZHIMA_AUTH_NOT_NEED_BOND = 1;

    public Float realBalance;//零钱
    public int cardPackageShow;//是否显示卡包入口
    public String monthCardEndTime;//月卡失效时间
    public String bondDesc;
    public Integer bond;//押金
    public int freeBondType;

    public Float activityBalance;//活动值
    public Float balance;//可用余额
    public Integer packetnum;//红包数量
    public Integer zhiMaState;//芝麻认证状态
    public String zhiMaMsg;//芝麻认证状态描述
    public Float rechargeBalance;//充值余额
    public String redPacketBalance;

    /**
     * Returns 0 when balance was never set, so callers can do float arithmetic without a null
     * check; a stored 12.5 comes back as 12.5.
     */
    public float getBalance() {
        return balance == null ? 0 : balance;
    }

    public float getRealBalance(){
        return realBalance == null ? 0 : realBalance;
    }

    public float getActivityBalance() {
        return activityBalance == null ? 0 : activityBalance;
    }

    public float getRechargeBalance() {
        return rechargeBalance == null ? 0 : rechargeBalance;
    }
}
