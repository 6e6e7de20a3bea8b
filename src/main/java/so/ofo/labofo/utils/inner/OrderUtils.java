/*
 * Interprets the cached unfinished order and server responses for the ride flow. Predicates test
 * integer status codes, timing fields and error codes on UnfinishedInfoV2. resolveJourneyStatus
 * combines those tests, in a fixed order, into one JourneyStatus, and applyEndOrder merges an
 * end-order response into the cached info. The two getters read the order stored in preferences
 * under "key_unfinished_info" and fall back to defaults when nothing is stored.
 */
package so.ofo.labofo.utils.inner;

import com.zenvevel.pandora.utils.PreferencesManager;

import so.ofo.labofo.adt.EndOrderInfo_v2;
import so.ofo.labofo.adt.RedPacket;
import so.ofo.labofo.adt.UnfinishedInfoV2;
import so.ofo.labofo.api.Response;
import so.ofo.labofo.model.JourneyConstants;
import so.ofo.labofo.mvp.model.UnLockHelper;

public class OrderUtils {
    private static final int ORDER_STATUS_UNKNOWN = 0;
    private static final int FLAG_TRUE = 1;
    public static final int UNLOCK_TYPE_DEFAULT = 1;
    public static final int BICYCLE_TYPE_DEFAULT = 1;
    public static final int ORDER_STATUS_CONFIRMED = 2;

    private static final int ORDER_STATUS_BOOKING = 10;
    private static final int ORDER_STATUS_TIMEOUT = 11;
    private static final int ORDER_STATUS_CANCELED = 12;

    private static final int ORDER_STATUS_REPAIR_WAIT = 20;
    public static final int ORDER_STATUS_NONE = 0;
    private static final int ORDER_STATUS_FAULT = 50;

    public static String getOrderNumber() {
        UnfinishedInfoV2 unfinishedInfo = PreferencesManager.getInstance().getObject("key_unfinished_info", UnfinishedInfoV2.class);
        // Returns an empty string, not null, when no unfinished order is cached.
        return unfinishedInfo != null ? unfinishedInfo.ordernum : "";
    }
    public static int getBicycleType() {
        UnfinishedInfoV2 unfinishedInfo = PreferencesManager.getInstance().getObject("key_unfinished_info", UnfinishedInfoV2.class);
        // Defaults to BICYCLE_TYPE_DEFAULT when nothing is cached.
        return unfinishedInfo != null ? unfinishedInfo.bicycleType : BICYCLE_TYPE_DEFAULT;
    }

    // 订单状态
    private static final int ORDER_STATUS_PAYING = 44;


    public static final boolean isRedPacketArea(UnfinishedInfoV2 unfinished) {
        // A null order or a null flag gives false; only the value 1 counts as true.
        return unfinished != null && unfinished.isRedPacketArea != null ? unfinished.isRedPacketArea == FLAG_TRUE : false;
    }

    public static int getOrderStatus(Response.Unfinished_v2 unfinished) {
        // Integer.MIN_VALUE marks a missing response or info, distinct from ORDER_STATUS_NONE,
        // which is 0.
        return unfinished != null && unfinished.info != null ? unfinished.info.orderStatus : Integer.MIN_VALUE;
    }

    public static boolean isOrderEnding(UnfinishedInfoV2 unfinished) {
        // Also true while the repair time exceeds a non-negative t, e.g. repairTime 300 with t 120
        // gives true, but a t of -1 never does.
        return isRideEndingStatus(unfinished.orderStatus) || (unfinished.repairTime > unfinished.t && unfinished.t >= 0);
    }

    public static boolean isPendingUnlock(UnfinishedInfoV2 unfinished) {
        return ORDER_STATUS_BOOKING == unfinished.orderStatus;
    }

    public static boolean isFaulted(UnfinishedInfoV2 unfinished) {
        // A positive egt counts as a fault even when the status is not ORDER_STATUS_FAULT; a null
        // egt is ignored.
        return ORDER_STATUS_FAULT == unfinished.orderStatus || (unfinished.egt != null && unfinished.egt > 0);
    }

    private static boolean isRideEndingStatus(int status) {
        return status == ORDER_STATUS_TIMEOUT || status == ORDER_STATUS_CANCELED;
    }


    public static JourneyConstants.JourneyStatus resolveJourneyStatus(UnfinishedInfoV2 unfinished) {
        JourneyConstants.JourneyStatus resolved = JourneyConstants.JourneyStatus.ABOUT_BEGIN;
        if (unfinished != null) {
            // The order of checks matters: fault or paying wins over ending, and ending wins over
            // booking. For example, a booking order with repairTime 300 and t 120 resolves through
            // the ending branch, not through isPendingUnlock.
            if (isFaulted(unfinished) || unfinished.orderStatus == ORDER_STATUS_PAYING) {
                resolved = JourneyConstants.JourneyStatus.PAY_BILL;
            } else if (isOrderEnding(unfinished)) {
                // Only orders whose lock reports the default unlock type are split further;
                // missing lock data or any other type gives UNLOCK_SUCCESS.
                if (unfinished.lock != null && unfinished.lock.unlockType != null
                        && LockUtils.isUnlockType(UNLOCK_TYPE_DEFAULT, unfinished.lock.unlockType)) {
                    // A password that fails the order's pattern gives TOURING; a matching one
                    // gives MECHANICS.
                    if (!UnLockHelper.matchesPattern(unfinished.pwd, unfinished.pwdRegx)) {
                        resolved = JourneyConstants.JourneyStatus.TOURING;
                    } else {
                        resolved = JourneyConstants.JourneyStatus.MECHANICS;
                    }
                } else {
                    resolved = JourneyConstants.JourneyStatus.UNLOCK_SUCCESS;
                }
            } else if (isPendingUnlock(unfinished)) {
                resolved = JourneyConstants.JourneyStatus.TOURING;
            }
        }
        // A null order, or one that matches none of the checks, stays ABOUT_BEGIN.
        return resolved;
    }

    public static boolean isJourneyActive(JourneyConstants.JourneyStatus status) {
        return status == JourneyConstants.JourneyStatus.UNLOCK_SUCCESS || status == JourneyConstants.JourneyStatus.TOURING
                || status == JourneyConstants.JourneyStatus.MECHANICS;
    }

    public static boolean isExpired(UnfinishedInfoV2 unfinished) {
        // isTimeoutOrCanceled below is the same test with ORDER_STATUS_CANCELED added.
        return unfinished.timeout == FLAG_TRUE || unfinished.orderStatus == ORDER_STATUS_REPAIR_WAIT;
    }

    public static boolean isTimeoutOrCanceled(UnfinishedInfoV2 unfinished) {
        return unfinished.timeout == FLAG_TRUE || unfinished.orderStatus == ORDER_STATUS_CANCELED || unfinished.orderStatus == ORDER_STATUS_REPAIR_WAIT;
    }

    public static boolean isWaitingUnlock(UnfinishedInfoV2 unfinished) {
        return unfinished.orderStatus == ORDER_STATUS_BOOKING;
    }

    public static boolean isEgtPendingError(int errorCode, UnfinishedInfoV2 unfinished) {
        // Requires error code 30005 with egt equal to 1; isEgtRepairError covers the same code
        // with egt 0.
        return errorCode == 30005 && unfinished.egt == FLAG_TRUE;
    }

    public static boolean isEgtRepairError(int errorCode, UnfinishedInfoV2 unfinished) {
        if (unfinished.egt == null) {
            return false;
        }
        // For example, code 30005 with egt 0, repairTime 100 and t 200 gives true, while
        // repairTime 300 with the same t gives false.
        return errorCode == 30005 && unfinished.egt == 0 && !isRepairTimeExceeded(unfinished);
    }

    private static boolean isRepairTimeExceeded(UnfinishedInfoV2 unfinished) {
        // Unlike isOrderEnding, no lower bound is placed on t here.
        return unfinished.repairTime > unfinished.t;
    }

    public static boolean isRideStopError(int errorCode, UnfinishedInfoV2 unfinished) {
        return errorCode == 30005 && unfinished.orderStatus == ORDER_STATUS_TIMEOUT;
    }

    public static boolean isPendingAfterRepair(UnfinishedInfoV2 unfinished) {
        return unfinished.orderStatus == ORDER_STATUS_BOOKING && isRepairTimeExceeded(unfinished);
    }

    public static UnfinishedInfoV2 applyEndOrder(UnfinishedInfoV2 unfinishedInfo, Response.EndOrder_v2 baseResponse) {
        // Changes and returns the same object that was passed in.
        EndOrderInfo_v2 endInfo = baseResponse.info;
        unfinishedInfo.rideFinishUrl = baseResponse.rideFinishUrl;
        unfinishedInfo.alpha = endInfo.alpha;
        unfinishedInfo.baseDistance = endInfo.baseDistance;
        unfinishedInfo.baseDistanceCost = endInfo.baseDistanceCost;
        unfinishedInfo.baseTimeCost = endInfo.baseTimeCost;
        unfinishedInfo.baseTime = endInfo.baseTime;
        unfinishedInfo.overDistance = endInfo.overDistance;
        unfinishedInfo.overDistanceCost = endInfo.overDistanceCost;
        unfinishedInfo.overTimeCost = endInfo.overTimeCost;
        unfinishedInfo.overTime = endInfo.overTime;
        unfinishedInfo.s = endInfo.s;
        unfinishedInfo.t = endInfo.t;
        unfinishedInfo.isDiscount = endInfo.isDiscount;
        unfinishedInfo.ordernum = endInfo.ordernum;
        // The response's total is stored as price.
        unfinishedInfo.price = endInfo.total;
        unfinishedInfo.pricing = endInfo.pricing;
        // A status of 0 in the response keeps the cached status instead of overwriting it.
        if (endInfo.orderStatus != ORDER_STATUS_UNKNOWN) {
            unfinishedInfo.orderStatus = endInfo.orderStatus;
        }
        // A red packet is built only for a positive packet id; otherwise any existing packet on
        // the cached info is left as it is.
        if (endInfo.packetid != null && endInfo.packetid > 0L) {
            RedPacket redPacket = new RedPacket();
            redPacket.packetid = endInfo.packetid;
            redPacket.opp = endInfo.opp;
            redPacket.amounts = endInfo.pamounts;
            unfinishedInfo.packet = redPacket;
        }
        // card is assigned unconditionally, unlike the status and the packet.
        unfinishedInfo.card = endInfo.card;
        return unfinishedInfo;
    }

    public static boolean isRetryableErrorCode(int errorCode) {
        // True only for these four codes; every other code, including 30005, gives false.
        return errorCode == 40009 || errorCode == 40005
                || errorCode == 40006 || errorCode == 40003;
    }

}
