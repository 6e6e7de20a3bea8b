/*
 * Holds the data of one ride: order id, unlock password, policy model, red packet and discount
 * information, and the cost breakdown. It is filled first from an unlock response or an unfinished
 * order, later overwritten by setBillInfo when the order ends, and its packet fields can be
 * replaced on their own by updatePacketInfo. Getters expose every field, and
 * JourneyStore$$Parcelable copies the fields by name to pass the store between screens.
 */
package so.ofo.labofo.utils;

import org.parceler.Parcel;

import so.ofo.labofo.adt.EndOrderInfo_v2;
import so.ofo.labofo.adt.UnfinishedInfo_v2;
import so.ofo.labofo.api.Response;

/**
 * The parcelable wrapper reads and writes these fields by their names as strings, so renaming a
 * field here must be matched there.
 */
@Parcel
public class JourneyStore {
    private String orderId;
    private String unlockPwd;
    private int policyModel;

    private int billInfo_packetid;
    private float billInfo_pamounts;
    private int billInfo_opp;
    private int billInfo_isDiscount;

    private float totalCost;
    private float baseDistance;
    private float baseDistanceCost;
    private float overDistance;
    private float overDistanceCost;
    private float baseTime;
    private float baseTimeCost;
    private float overTime;
    private float overTimeCost;
    private float alpha;

    /**
     * Used only through reflection when the store is rebuilt from a Parcel.
     */
    private JourneyStore() {
    }

    /**
     * Only the three order fields are set; all bill fields stay 0, so packet id 0 and isDiscount 0
     * until setBillInfo or updatePacketInfo runs.
     */
    public JourneyStore(Response.Unlock_v2 unlockResponse) {
        orderId = unlockResponse.info.ordernum;
        unlockPwd = unlockResponse.info.pwd;
        policyModel = unlockResponse.info.model;
    }

    public JourneyStore(UnfinishedInfo_v2 unfinishedInfo) {
        orderId = unfinishedInfo.ordernum;
        unlockPwd = unfinishedInfo.pwd;
        policyModel = unfinishedInfo.model;

        // Requires a non-null packet with a non-null packetid, since intValue is called on the
        // boxed value.
        billInfo_packetid = unfinishedInfo.packet.packetid.intValue();
        billInfo_pamounts = unfinishedInfo.packet.amounts;
        billInfo_opp = unfinishedInfo.packet.opp;
        billInfo_isDiscount = unfinishedInfo.isDiscount;

        totalCost = unfinishedInfo.price;
        baseDistance = unfinishedInfo.baseDistance;
        baseDistanceCost = unfinishedInfo.baseDistanceCost;
        overDistance = unfinishedInfo.overDistance;
        overDistanceCost = unfinishedInfo.overDistanceCost;
        baseTime = unfinishedInfo.baseTime;
        baseTimeCost = unfinishedInfo.baseTimeCost;
        overTime = unfinishedInfo.overTime;
        overTimeCost = unfinishedInfo.overTimeCost;
        alpha = unfinishedInfo.alpha;
    }

    /**
     * Overwrites orderId and every bill field, but leaves unlockPwd and policyModel as set by the
     * constructor.
     */
    public void setBillInfo(EndOrderInfo_v2 endOrderInfo) {
        orderId = endOrderInfo.ordernum;

        billInfo_packetid = endOrderInfo.packetid.intValue();
        billInfo_pamounts = endOrderInfo.pamounts;
        billInfo_opp = endOrderInfo.opp;
        billInfo_isDiscount = endOrderInfo.isDiscount;

        totalCost = endOrderInfo.total;
        baseDistance = endOrderInfo.baseDistance;
        baseDistanceCost = endOrderInfo.baseDistanceCost;
        overDistance = endOrderInfo.overDistance;
        overDistanceCost = endOrderInfo.overDistanceCost;
        baseTime = endOrderInfo.baseTime;
        baseTimeCost = endOrderInfo.baseTimeCost;
        overTime = endOrderInfo.overTime;
        overTimeCost = endOrderInfo.overTimeCost;
        alpha = endOrderInfo.alpha;
    }

    /**
     * Changes only the packet fields; totalCost and isDiscount keep their values. The argument
     * order (opp before pamounts) differs from the assignment order below.
     */
    public void updatePacketInfo(int packetId, int opp, float pamounts) {
        billInfo_packetid = packetId;
        billInfo_pamounts = pamounts;
        billInfo_opp = opp;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getUnlockPwd() {
        return unlockPwd;
    }

    public int getPolicyModel() {
        return policyModel;
    }

    public int getBillInfo_packetid() {
        return billInfo_packetid;
    }

    public float getBillInfo_pamounts() {
        return billInfo_pamounts;
    }

    public int getBillInfo_opp() {
        return billInfo_opp;
    }

    public int getBillInfo_isDiscount() {
        return billInfo_isDiscount;
    }

    public float getTotalCost() {
        return totalCost;
    }

    public float getBaseDistance() {
        return baseDistance;
    }

    public float getBaseDistanceCost() {
        return baseDistanceCost;
    }

    public float getOverDistance() {
        return overDistance;
    }

    public float getOverDistanceCost() {
        return overDistanceCost;
    }

    public float getBaseTime() {
        return baseTime;
    }

    public float getBaseTimeCost() {
        return baseTimeCost;
    }

    public float getOverTime() {
        return overTime;
    }

    public float getOverTimeCost() {
        return overTimeCost;
    }

    public float getAlpha() {
        return alpha;
    }
}
