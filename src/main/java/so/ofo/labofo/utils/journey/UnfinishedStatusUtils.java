package so.ofo.labofo.utils.journey;

import so.ofo.labofo.adt.UnfinishedInfoV2;
import so.ofo.labofo.api.Response;
import so.ofo.labofo.utils.inner.OrderUtils;

/**
 * Status of an order polled while a lock opens (UnlockProgressActivity). The lock reports its
 * progress (unlockProgress, 100 when open); after opening, the rider may still report the bike
 * during the repair window (repairTime seconds from the start; second is the time gone).
 */
public class UnfinishedStatusUtils {

    private static final int UNLOCK_PROGRESS_DONE = 100;

    /** The order is faulted: the bike cannot be ridden. */
    public static boolean isBadBike(Response.Unfinished_v2 unfinished) {
        UnfinishedInfoV2 info = info(unfinished);
        return info != null && OrderUtils.isFaulted(info);
    }

    /** Open, and the repair window is over: the ride is on. */
    public static boolean isRiding(Response.Unfinished_v2 unfinished) {
        UnfinishedInfoV2 info = info(unfinished);
        return info != null && info.unlockProgress >= UNLOCK_PROGRESS_DONE && info.second >= info.repairTime;
    }

    /** Not open yet, or no order info came back. */
    public static boolean isUnlocking(Response.Unfinished_v2 unfinished) {
        UnfinishedInfoV2 info = info(unfinished);
        return info == null || info.unlockProgress < UNLOCK_PROGRESS_DONE;
    }

    /** Open, with the repair window still running. */
    public static boolean isUnlocked(Response.Unfinished_v2 unfinished) {
        UnfinishedInfoV2 info = info(unfinished);
        return info != null && info.unlockProgress >= UNLOCK_PROGRESS_DONE && info.second < info.repairTime;
    }

    private static UnfinishedInfoV2 info(Response.Unfinished_v2 unfinished) {
        return unfinished != null ? unfinished.info : null;
    }
}
