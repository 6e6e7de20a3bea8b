package so.ofo.labofo.utils.inner;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import java.util.Map;

import so.ofo.labofo.R;
import so.ofo.labofo.adt.LockInfo;
import so.ofo.labofo.adt.UnfinishedInfoV2;
import so.ofo.labofo.utils.dialog.BrokenBikeDialog;
import so.ofo.labofo.utils.order.RepairTimeHelper;

/**
 * Questions about a bike's lock. lock.type is one of the LockInfo.LOCK_TYPE_* values;
 * lock.unlockType lists the ways the lock can be opened, in the order to try them:
 * 1 = mechanical code, 2 = bluetooth, 3 = network (GSM/TCP).
 */
public class LockUtils {

    public static final int UNLOCK_BY_CODE = 1;
    public static final int UNLOCK_BY_BLUETOOTH = 2;
    public static final int UNLOCK_BY_NETWORK = 3;

    private LockUtils() {
    }

    public static boolean containsInt(int value, int[] values) {
        if (values == null) {
            return false;
        }
        for (int v : values) {
            if (v == value) {
                return true;
            }
        }
        return false;
    }

    public static boolean isUnlockType(int unlockType, int[] unlockTypes) {
        return containsInt(unlockType, unlockTypes);
    }

    /**
     * The unlock way to try after current in the given order; the first one when current is not
     * in the list (for example -1 before any attempt was made), -1 when none is left.
     */
    public static int getNextValue(int current, int[] values) {
        if (values == null || values.length == 0) {
            return -1;
        }
        for (int i = 0; i < values.length; i++) {
            if (values[i] == current) {
                return i + 1 < values.length ? values[i + 1] : -1;
            }
        }
        return values[0];
    }

    public static int getRemainingRepairTime(UnfinishedInfoV2 info) {
        return RepairTimeHelper.getRepairSeconds(info);
    }

    public static boolean hasUnlockTypeTwoOrThree(UnfinishedInfoV2 info) {
        return info != null && hasUnlockTypeTwoOrThree(info.lock);
    }

    public static boolean hasUnlockTypeTwoOrThree(LockInfo lock) {
        return lock != null && (containsInt(UNLOCK_BY_BLUETOOTH, lock.unlockType)
                || containsInt(UNLOCK_BY_NETWORK, lock.unlockType));
    }

    public static boolean isBluetoothLock(LockInfo lock) {
        return lock != null && containsInt(UNLOCK_BY_BLUETOOTH, lock.unlockType);
    }

    public static boolean isGsmLock(LockInfo lock) {
        return lock != null && containsInt(UNLOCK_BY_NETWORK, lock.unlockType);
    }

    /**
     * Any lock but the plain mechanical one (or a lock of unknown type).
     */
    public static boolean isLockNotTypeOne(LockInfo lock) {
        return lock != null && lock.type != null && lock.type != LockInfo.LOCK_TYPE_COMMON;
    }

    public static boolean isQibeiLock(Integer type) {
        return isLockTypeThreeOrFour(type);
    }

    public static boolean isLockTypeOneOrTwo(Integer type) {
        return type != null && (type == LockInfo.LOCK_TYPE_COMMON || type == LockInfo.LOCK_TYPE_XI_AN_WAIBAO);
    }

    public static boolean isLockTypeThreeOrFour(Integer type) {
        return type != null && (type == LockInfo.LOCK_TYPE_QIBEI_1 || type == LockInfo.LOCK_TYPE_QIBEI_2);
    }

    public static boolean isLockTypeFiveEightSeventeenThirteen(Integer type) {
        return type != null && (type == LockInfo.LOCK_TYPE_TIANWANGXING || type == LockInfo.LOCK_TYPE_NBIOT
                || type == LockInfo.LOCK_TYPE_TUXING || type == LockInfo.LOCK_TYPE_TIANWEI7);
    }

    /**
     * A smart (non-mechanical) lock: a known type other than 0.
     */
    public static boolean isNonZeroInteger(Integer value) {
        return value != null && value != 0;
    }

    public static boolean isUnfinishedLockTypeFive(UnfinishedInfoV2 info) {
        return info != null && info.lock != null && info.lock.type != null
                && info.lock.type == LockInfo.LOCK_TYPE_TIANWANGXING;
    }

    /**
     * Tells the rider the bike was reported broken; only "change bike" is offered when
     * cannotContinue is true.
     */
    public static void showBrokenBikeDialog(FragmentActivity activity, boolean cannotContinue,
                                            View.OnClickListener changeListener) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        BrokenBikeDialog.newInstance().showBroken(activity.getSupportFragmentManager(), cannotContinue,
                activity.getString(R.string.broken_bike_tips),
                activity.getString(R.string.broken_bike_continue),
                activity.getString(R.string.broken_bike_change), null, changeListener);
    }

    /**
     * As showBrokenBikeDialog, with the texts the server sent along with the refusal (a map with
     * tips, continueText and changeText; missing ones fall back to the app's texts) and the
     * choice to ride the bike anyway.
     */
    public static void showBrokenBikeDialogWithInfo(FragmentActivity activity, Object values,
                                                    View.OnClickListener continueListener,
                                                    View.OnClickListener changeListener) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Map<?, ?> info = values instanceof Map ? (Map<?, ?>) values : null;
        BrokenBikeDialog.newInstance().showBroken(activity.getSupportFragmentManager(), false,
                text(info, "tips", activity.getString(R.string.broken_bike_tips)),
                text(info, "continueText", activity.getString(R.string.broken_bike_continue)),
                text(info, "changeText", activity.getString(R.string.broken_bike_change)),
                continueListener, changeListener);
    }

    private static String text(Map<?, ?> info, String key, String fallback) {
        Object value = info == null ? null : info.get(key);
        return value == null ? fallback : String.valueOf(value);
    }
}
