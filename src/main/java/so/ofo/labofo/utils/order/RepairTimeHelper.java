package so.ofo.labofo.utils.order;

import so.ofo.labofo.adt.UnfinishedInfoV2;

/**
 * The repair window: right after unlocking, the rider has repairTime seconds to report a broken
 * bike; t is the number of seconds since unlocking.
 */
public class RepairTimeHelper {

    private RepairTimeHelper() {
    }

    /**
     * Seconds left in the repair window, 0 once it is over or when no order is given.
     */
    public static int getRepairSeconds(UnfinishedInfoV2 info) {
        if (info == null) {
            return 0;
        }
        return Math.max(0, info.repairTime - info.t);
    }
}
