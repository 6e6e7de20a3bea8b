/*
 * Pins down how OrderUtils maps an unfinished order to the journey page to show, and how LockUtils
 * steps through and classifies a lock's unlock ways. Every order comes from one helper that fills
 * the fields the rules read with fixed values. Each assertion then changes only the status, the
 * unlock types, egt or the code it is about.
 */
package so.ofo.labofo.utils.inner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import so.ofo.labofo.adt.LockInfo;
import so.ofo.labofo.adt.UnfinishedInfoV2;
import so.ofo.labofo.model.JourneyConstants.JourneyStatus;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Order and lock predicates the journey screens choose their page by. */
@RunWith(RobolectricTestRunner.class)
public class OrderStateRulesTest {

    /**
     * Builds an order with the given status and unlock types. egt and timeout are 0, and the code
     * 1234 matches its four-digit pattern, so a test alters a single field to reach another
     * branch.
     */
    private static UnfinishedInfoV2 order(int status, int... unlockTypes) {
        UnfinishedInfoV2 o = new UnfinishedInfoV2();
        o.orderStatus = status;
        o.egt = 0;
        o.timeout = 0;
        o.t = 100;
        o.lock = new LockInfo();
        o.lock.unlockType = unlockTypes;
        o.pwd = "1234";
        o.pwdRegx = "\\d{4}";
        return o;
    }

    @Test
    public void orderStatusGivesTheJourneyPage() {
        // A null order, with no unfinished order at all, maps to ABOUT_BEGIN.
        assertEquals(JourneyStatus.ABOUT_BEGIN, OrderUtils.resolveJourneyStatus(null));
        assertEquals(JourneyStatus.PAY_BILL, OrderUtils.resolveJourneyStatus(order(50, 1)));
        assertEquals(JourneyStatus.PAY_BILL, OrderUtils.resolveJourneyStatus(order(44, 1)));
        UnfinishedInfoV2 repaired = order(10, 1);
        repaired.egt = 1;
        // With egt set to 1, status 10 maps to PAY_BILL. The same status with unlock type 2 and
        // egt 0 gives TOURING below.
        assertEquals(JourneyStatus.PAY_BILL, OrderUtils.resolveJourneyStatus(repaired));
        assertEquals(JourneyStatus.MECHANICS, OrderUtils.resolveJourneyStatus(order(11, 1)));
        UnfinishedInfoV2 badCode = order(12, 1);
        badCode.pwd = "12ab";
        // Status 12 with a code that no longer matches the pattern gives TOURING.
        assertEquals(JourneyStatus.TOURING, OrderUtils.resolveJourneyStatus(badCode));
        // For status 11 the unlock type decides the page: type 1 gives MECHANICS and type 2 gives
        // UNLOCK_SUCCESS.
        assertEquals(JourneyStatus.UNLOCK_SUCCESS, OrderUtils.resolveJourneyStatus(order(11, 2)));
        assertEquals(JourneyStatus.TOURING, OrderUtils.resolveJourneyStatus(order(10, 2)));
        assertEquals(JourneyStatus.ABOUT_BEGIN, OrderUtils.resolveJourneyStatus(order(2, 2)));
        // The orders built here carry no unlock types. Statuses 12 and 20 count as timed out or
        // cancelled, and status 11 does not.
        assertTrue(OrderUtils.isTimeoutOrCanceled(order(12)) && OrderUtils.isTimeoutOrCanceled(order(20)));
        assertFalse(OrderUtils.isTimeoutOrCanceled(order(11)));
    }

    @Test
    public void orderWithoutEgtKeepsItsPage() {
        UnfinishedInfoV2 noEgt = order(10, 2);
        // A null egt gives TOURING, the same page as egt 0.
        noEgt.egt = null;
        assertEquals(JourneyStatus.TOURING, OrderUtils.resolveJourneyStatus(noEgt));
    }

    @Test
    public void unlockWaysAreTriedInTheLocksOrder() {
        int[] ways = {3, 2, 1};
        int next = -1;
        int[] tried = new int[4];
        // Each call takes the previous result back in, starting from -1. With {3, 2, 1} it yields
        // 3, 2 and 1, and then -1 once the list is used up.
        for (int i = 0; i < 4; i++) {
            tried[i] = next = LockUtils.getNextValue(next, ways);
        }
        assertArrayEquals(new int[]{3, 2, 1, -1}, tried);
        // A list holding 3 beside 1 counts, and one holding only 1 does not.
        assertTrue(LockUtils.hasUnlockTypeTwoOrThree(order(10, 1, 3)));
        assertFalse(LockUtils.hasUnlockTypeTwoOrThree(order(10, 1)));
        LockInfo lock = new LockInfo();
        lock.type = LockInfo.LOCK_TYPE_COMMON;
        assertFalse(LockUtils.isLockNotTypeOne(lock));
        lock.type = LockInfo.LOCK_TYPE_QIBEI_1;
        assertTrue(LockUtils.isLockNotTypeOne(lock) && LockUtils.isQibeiLock(lock.type));
        // A null lock gives false.
        assertFalse(LockUtils.isLockTypeOneOrTwo(null));
    }
}
