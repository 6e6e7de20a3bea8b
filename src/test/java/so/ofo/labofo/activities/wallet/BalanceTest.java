/*
 * Checks the balance details screen against the backend: a top-up appears as a record, and a
 * balance refund appears on the refund tab. The test verifies that tapping the refund row, and not
 * merely showing it, opens its schedule page. Setup goes partly through backend helpers and partly
 * through a direct HTTP POST carrying the user's token.
 */
package so.ofo.labofo.activities.wallet;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;
import so.ofo.labofo.R;
import so.ofo.labofo.Screens;
import so.ofo.labofo.TestBackend;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job G1: the balance details screen lists the balance records the backend holds for the user. */
@RunWith(RobolectricTestRunner.class)
public class BalanceTest {

    /**
     * Creates the shared backend before the app, so the Application reads its API hosts from it.
     */
    @BeforeClass
    public static void backend() throws Exception {
        TestBackend.get(); // before the Application reads its API hosts
    }

    @Test
    public void listsBackendBalanceRecords() throws Exception {
        final BackendServer backend = TestBackend.get();
        TestBackend.logIn("13700137051");
        // The topped-up 12.5 is expected to show with two decimals, as 12.50.
        backend.topUp("13700137051", 12.5f);
        // as WalletActivity opens it
        Intent details = new Intent().setComponent(new ComponentName(RuntimeEnvironment.getApplication(), BalanceActivity.class));
        final Activity screen = Screens.start(details, 0);
        assertTrue(Screens.waitFor(() -> Screens.texts(screen).contains("12.50")));
        assertTrue(Screens.texts(screen).contains("充值"));
    }

    /** A balance refund is listed on the refund tab; its schedule page opens when the row is tapped, not when it is shown. */
    @Test
    public void refundRowOpensItsScheduleOnTap() throws Exception {
        final BackendServer backend = TestBackend.get();
        String phone = "13700137052";
        TestBackend.logIn(phone);
        backend.topUp(phone, 3f);
        // Asks the backend for a balance refund over plain HTTP with the user's token and an empty
        // form, without going through any screen. The response is only closed.
        new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder()
                .url(backend.baseUrl() + "ofo/Api/balanceRefund").header("token", backend.tokenOf(phone))
                .post(new okhttp3.FormBody.Builder().build()).build()).execute().close();
        final Activity screen = Screens.start(new Intent().setComponent(
                new ComponentName(RuntimeEnvironment.getApplication(), BalanceActivity.class)), 0);
        ((ViewPager) screen.findViewById(R.id.viewpager)).setCurrentItem(2);
        // Here the refunded 3 is expected as 3.0, a different number format from the records tab.
        assertTrue(Screens.waitFor(() -> Screens.texts(screen).contains("余额退款 3.0 元")));
        // Only peeks at the queue, so it asserts that nothing was started just by showing the row,
        // without consuming anything.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        // The refund tab is found by type among the attached fragments, and its first list row is
        // clicked.
        for (Fragment tab : ((FragmentActivity) screen).getSupportFragmentManager().getFragments()) {
            if (tab instanceof BalanceActivity.RefundFragment) {
                ((RecyclerView) tab.getView().findViewById(R.id.balanceList)).getChildAt(0).performClick();
            }
        }
        // The tapped row opens the web page for the refund schedule, with an outTradeNo that
        // starts with RF.
        assertTrue(Screens.nextStarted().getStringExtra("EXTRA_COMMON_WEBVIEW_URL").contains("refund_schedule.html?outTradeNo=RF"));
    }
}
