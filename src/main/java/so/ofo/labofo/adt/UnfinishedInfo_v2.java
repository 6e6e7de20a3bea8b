/*
 * Carries all the fields of one record as public members. Jackson fills it from JSON. The @Parcel
 * annotation makes the wrapper above parcel it field by field, and it is also Java-serializable.
 */
package so.ofo.labofo.adt;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

import org.parceler.Parcel;

/**
 * With ignoreUnknown, JSON properties that have no matching field are skipped instead of failing
 * deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@Parcel
public class UnfinishedInfo_v2 implements Serializable {
    /**
     * Jagged array; both the outer array and single rows may be null, and the parcel wrapper keeps
     * both kinds of null.
     */
    public Point[][] area;
    /**
     * Boxed fields may be null, and that null survives parceling; primitive fields default to 0.
     */
    public Float baseDistance;
    public Integer baseTime;
    public int freeInTime;
    public Float overDistance;
    public Integer overTime;
    public Float price;
    public int second;
    public int t;
    public Integer timeout;
    public Float overDistanceCost;
    public Float overTimeCost;
    public String changeButton;
    public int orderStatus;
    public String ordernum;
    public Float baseDistanceCost;
    public Float baseTimeCost;
    public String notice;
    public Integer isRedPacketArea;
    public Integer refreshTime;
    public Float alpha;
    public Integer egt;
    public Integer isGsmLock;
    public Integer model;
    public int isDiscount;
    public String freeInTimeMes;
    public RedPacket packet;
    public String continueButton;
    public String carno;
    public int repairTime;
    public String pwd;

    public Float s;
    public UnlockExtra extra;
    public LockInfo lock;
    public List<String> activities;
    public CardBean card;
}
