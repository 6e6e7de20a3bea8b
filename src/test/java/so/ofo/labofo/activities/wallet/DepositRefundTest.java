/*
 * Runs a deposit from payment to refund through the screens. The deposit screen opens a deposit,
 * the withdraw screen requests the refund and starts the post-withdraw screen, and that screen's
 * button opens a records screen that must list the refund. Each screen is started from the intent
 * the previous one produced, so the order of steps matters.
 */
package so.ofo.labofo.activities.wallet;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;
import so.ofo.labofo.R;
import so.ofo.labofo.Screens;
import so.ofo.labofo.TestBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Job H1: a deposit opened by the deposit screen and paid is refunded, and the records screen lists the refund. */
@RunWith(RobolectricTestRunner.class)
public class DepositRefundTest {

    /**
     * Creates the shared backend before the app, so the Application reads its API hosts from it.
     */
    @BeforeClass
    public static void backend() throws Exception {
        TestBackend.get(); // before the Application reads its API hosts
    }

    @Test
    public void paidDepositIsRefundedAndListed() throws Exception {
        final BackendServer backend = TestBackend.get();
        String phone = "13700137021";
        TestBackend.logIn(phone);
        Activity deposit = Screens.start(intent(DepositActivity.class), 0);
        deposit.findViewById(R.id.do_deposit_btn).performClick();
        // Polls until the backend's payDeposit for this phone returns a value, after the click has
        // opened the deposit.
        assertTrue(Screens.waitFor(() -> backend.payDeposit(phone) != null));

        Activity withdraw = Screens.start(intent(ForegiftWithdrawActivity.class), 0);
        withdraw.findViewById(R.id.refund_btn).performClick();
        // The withdraw button must start the post-withdraw screen. The intent is checked before
        // being used to build that screen.
        Intent posted = Screens.nextStarted();
        assertNotNull(posted);
        assertEquals(PostWithdrawActivity.class.getName(), posted.getComponent().getClassName());
        Activity post = Robolectric.buildActivity(PostWithdrawActivity.class, posted).setup().get();
        post.findViewById(R.id.scp_postBtnTv).performClick();
        final Activity records = Screens.start(Screens.nextStarted(), 0);
        // The listed refund must read 99 in the records screen's text.
        assertTrue(Screens.waitFor(() -> Screens.texts(records).contains("押金退款 99 元")));
    }

    /**
     * Builds an explicit intent for the given activity class in the test application, with no
     * extras.
     */
    private static Intent intent(Class<?> screen) {
        return new Intent().setComponent(new ComponentName(RuntimeEnvironment.getApplication(), screen));
    }
}
