package so.ofo.labofo.activities.journey;

import android.app.Activity;
import android.content.Intent;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import so.ofo.labofo.R;
import so.ofo.labofo.Screens;
import so.ofo.labofo.TestBackend;
import so.ofo.labofo.activities.NewUserGuideActivity;
import so.ofo.labofo.activities.profile.PostCertifyFreshmenActivity;
import so.ofo.labofo.activities.wallet.PostPurchaseActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job A2 (new-user guide): the older journey home, reached after certification, shows the guide on the first run only. */
@RunWith(RobolectricTestRunner.class)
public class JourneyHomeTest {

    @BeforeClass
    public static void backendBeforeTheApp() throws Exception {
        TestBackend.get();
    }

    @Test
    public void certifiedUserReachesJourneyHomeWhichShowsTheGuideOnce() throws Exception {
        TestBackend.logIn("13900139021");
        Activity done = Screens.start(new Intent(RuntimeEnvironment.getApplication(), PostCertifyFreshmenActivity.class), 0);
        done.findViewById(R.id.scp_btn).performClick();
        Intent home = Screens.nextStarted();
        assertEquals(JourneyActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(NewUserGuideActivity.class, Screens.start(home, 1).getClass());
        assertTrue(Screens.waitFor(() -> TestBackend.get().calls().contains("/ofo/Api/v2/unfinished")));

        Activity again = Robolectric.buildActivity(JourneyActivity.class).setup().get();
        assertTrue(Screens.waitFor(() -> Screens.texts(again).contains("扫码用车"))); // no open order: the start panel
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            assertNotEquals(NewUserGuideActivity.class.getName(), next.getComponent() == null ? "" : next.getComponent().getClassName());
        }
    }

    @Test
    public void afterTopUpGoRideOpensJourneyHome() throws Exception {
        TestBackend.logIn("13900139022");
        Activity paid = Screens.start(new Intent(RuntimeEnvironment.getApplication(), PostPurchaseActivity.class)
                .putExtra("PAYMENT_AMOUNT_FLOAT_INTENT_EXTRA", 20f), 0);
        paid.findViewById(R.id.scp_btn).performClick();
        assertEquals(JourneyActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());
    }
}
