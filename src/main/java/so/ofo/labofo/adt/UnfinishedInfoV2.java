/*
 * Plain public-field data holder that can be bound from JSON, serialized by Java, and parceled
 * through its wrapper class.
 */
package so.ofo.labofo.adt;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

import org.parceler.Parcel;

import so.ofo.labofo.api.Response;
import so.ofo.labofo.model.UnlockPwdDecrypt;

/**
 * Unknown JSON properties are skipped instead of failing the bind, so extra properties in the
 * input do not break parsing.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@Parcel
public class UnfinishedInfoV2 implements Serializable {
    /**
     * The PAY_JUMP values run 0, 1, 3, 2 in declaration order, so compare them by value, not by
     * position.
     */
    public static final int PAY_JUMP_DEFAULT = 0;
    public static final int PAY_JUMP_FORCE_AUTO_PAY = 1;
    public static final int PAY_JUMP_PAY_DETAIL = 3;
    public static final int PAY_JUMP_SHOW_NATIVE_PAY = 2;

    public String continueButton;
    /**
     * Boxed Float and Integer fields can be null, and the parcel wrapper keeps that distinction
     * with a marker int. The int fields cannot be null and default to 0.
     */
    public Float alpha;
    public Float overDistanceCost;
    public int bicycleType;
    public Integer refreshTime;
    public Integer overTime;
    public int orderStatus;
    public Float overTimeCost;
    public int isDiscount;
    public Float baseTimeCost;
    public Integer isRedPacketArea;
    public int isRepaired;
    public Integer timeout;
    public String changeButton;
    public int second;
    public Integer egt;
    public Float baseDistance;
    public Float price;
    /**
     * transient keeps this field out of Java serialization, and the parcel wrapper skips it too,
     * so it is null after either round trip.
     */
    public transient UnlockPwdDecrypt unlockPwdDecrypt;
    public UnlockExtra extra;
    public Point[][] area;
    public Float overDistance;
    public LockInfo lock;
    public Integer model;
    public Integer baseTime;
    public String notice;
    public int unlockProgress;
    public String ordernum;
    public RedPacket packet;
    public String freeInTimeMes;
    public int freeInTime;
    public String rideFinishUrl;
    public String pwdRegx;
    public Float s;
    public int t;
    public String carno;
    public int repairTime;
    public Integer isGsmLock;
    public List<String> activities;
    public Float baseDistanceCost;
    public String pwd;
    public CardBean card;
    public Response.BillingPricing pricing;
}
