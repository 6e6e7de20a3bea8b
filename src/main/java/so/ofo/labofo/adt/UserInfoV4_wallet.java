/*
 * Wallet data marked for Parceler. Its boxed amounts may be null, and the float getters turn a
 * missing amount into zero so callers never unbox null.
 */
package so.ofo.labofo.adt;

import org.parceler.Parcel;

@Parcel
public class UserInfoV4_wallet {

    public static final int ZHIMA_AUTH_NOT_NEED_BOND = 1;

    public Float realBalance;
    public int cardPackageShow;
    public String monthCardEndTime;
    public String bondDesc;
    public Integer bond;

    public int freeBondType;

    /**
     * 活动余额
     */
    public Float activityBalance;

    /**
     * 余额
     */
    public Float balance;

    public Integer zhiMaState;

    public String redPacketBalance;
    public Integer packetnum;

    public String zhiMaMsg;

    public Float rechargeBalance;

    /**
     * A null balance gives 0, so unset and zero look the same to callers; the three getters below
     * follow the same rule.
     */
    public float getBalance() {
        return balance == null ? 0 : balance;
    }

    public float getRealBalance() {
        return realBalance == null ? 0 : realBalance;
    }

    public float getActivityBalance() {
        return activityBalance == null ? 0 : activityBalance;
    }

    public float getRechargeBalance() {
        return rechargeBalance == null ? 0 : rechargeBalance;
    }
}
