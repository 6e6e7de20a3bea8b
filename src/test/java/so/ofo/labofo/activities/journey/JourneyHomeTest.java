/*
 * Tests the older journey home: how it is reached from the certification and top-up result
 * screens, the first-run new-user guide, the start panel and map data on a later opening, the
 * scan-to-capture unlock that switches the home to its riding panel, and the priority order of its
 * back-press handlers. Each test logs in its own number against the shared backend, which is
 * created before the app. Checks read screen texts, started intents and the backend's recorded
 * call paths.
 */
package so.ofo.labofo.activities.journey;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import so.ofo.labofo.ActivityCallback;
import so.ofo.labofo.R;
import so.ofo.labofo.Screens;
import so.ofo.labofo.TestBackend;
import so.ofo.labofo.activities.NewUserGuideActivity;
import so.ofo.labofo.activities.profile.PostCertifyFreshmenActivity;
import so.ofo.labofo.activities.wallet.PostPurchaseActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job A2 (new-user guide) and D1: the older journey home, reached after certification, shows the guide on the first run only. */
@RunWith(RobolectricTestRunner.class)
public class JourneyHomeTest {

    /**
     * Creates the shared backend before any test builds the app, so the Application reads its API
     * hosts from it.
     */
    @BeforeClass
    public static void backendBeforeTheApp() throws Exception {
        TestBackend.get();
    }

    @Test
    public void certifiedUserReachesJourneyHomeWhichShowsTheGuideOnce() throws Exception {
        TestBackend.logIn("13900139021");
        Activity done = Screens.start(new Intent(RuntimeEnvironment.getApplication(), PostCertifyFreshmenActivity.class), 0);
        done.findViewById(R.id.scp_btn).performClick();
        // The certification result screen's button starts the journey home. Starting that intent
        // through Screens lands on the new-user guide, which shows that a first opening is routed
        // through the guide.
        Intent home = Screens.nextStarted();
        assertEquals(JourneyActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(NewUserGuideActivity.class, Screens.start(home, 1).getClass());
        // The home still asks the backend for any unfinished order, even with the guide in front.
        assertTrue(Screens.waitFor(() -> TestBackend.get().calls().contains("/ofo/Api/v2/unfinished")));

        // A fixed location lets the second opening query nearby bikes and friends around that
        // point.
        Screens.fixAt(39.9, 116.4);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        // The call count is taken just before the second build, so the nearby checks only see
        // calls this opening made.
        int sent = TestBackend.get().calls().size();
        // This is a second opening for the same user, so the guide must not appear again.
        Activity again = Robolectric.buildActivity(JourneyActivity.class).setup().get();
        assertTrue(Screens.waitFor(() -> Screens.texts(again).contains("扫码用车"))); // no open order: the start panel
        assertTrue(Screens.waitFor(() -> TestBackend.get().calls().subList(sent, TestBackend.get().calls().size())
                .containsAll(Arrays.asList("/ofo/Api/v2/nearby", "/ofo/Api/nearbyFriend")))); // its map data
        // If the nearby requests had timed out, the app would have shown the timeout toast
        // instead.
        assertNotEquals(again.getString(R.string.api_error_net_timeout), ShadowToast.getTextOfLatestToast());
        // Drains every activity the application started. An intent without a component is compared
        // as an empty name, so implicit intents pass without a null dereference, and none of the
        // intents may be the guide.
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            assertNotEquals(NewUserGuideActivity.class.getName(), next.getComponent() == null ? "" : next.getComponent().getClassName());
        }
    }

    /** Job D1 from the older home: its scan button opens the capture screen, whose opened order the home shows riding. */
    @Test
    public void scanButtonUnlockShowsTheRidePanel() throws Exception {
        TestBackend.logIn("13900139023");
        TestBackend.get().addBike("3456789", 39.9, 116.4);
        // Camera permission is granted up front so the scan button goes on to the capture request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Activity home = Robolectric.buildActivity(JourneyActivity.class).setup().get();
        assertTrue(Screens.waitFor(() -> Screens.texts(home).contains("扫码用车")));
        withText(home.getWindow().getDecorView(), "扫码用车").performClick();
        ShadowActivity.IntentForResult asked;
        while ((asked = shadowOf(home).getNextStartedActivityForResult()).requestCode != 110) ; // the guide is first
        // The capture screen is built from the very intent the home sent, so it sees the same
        // extras.
        Activity capture = Robolectric.buildActivity(CaptureActivity.class, asked.intent).setup().get();
        ((EditText) capture.findViewById(R.id.carno)).setText("3456789");
        capture.findViewById(R.id.btn_sent).performClick();
        assertTrue(Screens.waitFor(capture::isFinishing));
        // Returns the capture screen's code and result intent to the home as if capture had
        // finished under it. The home then shows the opened order.
        shadowOf(home).receiveResult(asked.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        assertTrue(Screens.waitFor(() -> Screens.texts(home).stream().anyMatch(t -> t.startsWith("骑行中"))));
        assertNotNull(TestBackend.get().unlockCode("3456789"));
    }

    /** Back asks the home's handlers from the highest priority down: a high one added beside the others goes first. */
    @Test
    public void backAsksTheHighestPriorityHandlerFirst() throws Exception {
        TestBackend.logIn("13900139024");
        Activity home = Robolectric.buildActivity(JourneyActivity.class).setup().get();
        final List<String> asked = new ArrayList<>();
        // addCallback is not reachable from this test's package, so it is found and opened through
        // reflection on the base activity.
        Method addCallback = so.ofo.labofo.BaseActivity.class.getDeclaredMethod("addCallback", ActivityCallback.class);
        addCallback.setAccessible(true);
        // The high-priority handler returns true, which marks back as handled. The low handler
        // must therefore never be asked, and the activity must not finish.
        addCallback.invoke(home, new ActivityCallback(home, ActivityCallback.PRIORITY_HIGH) {
            @Override
            protected boolean handle() {
                asked.add("high");
                return true;
            }
        });
        addCallback.invoke(home, new ActivityCallback(home, ActivityCallback.PRIORITY_LOW) {
            @Override
            protected boolean handle() {
                asked.add("low");
                return true;
            }
        });
        home.onBackPressed();
        assertEquals(Arrays.asList("high"), asked);
        assertFalse(home.isFinishing());
    }

    /**
     * Depth-first search that checks the view itself first, then each child in index order. It
     * returns the first TextView whose text equals the given string, or null when there is none.
     * contentEquals compares the CharSequence contents, so styled text still matches.
     */
    private static View withText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = withText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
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
