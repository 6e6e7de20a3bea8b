/*
 * Drives the manual plate-entry path of unlocking against a bike whose code lock the backend has
 * broken, and checks the app's reaction from end to end. The class setup starts the test backend
 * first. The test then logs in, adds the bike, opens the home screen, types the plate into the
 * input fragment and submits it, and only then gives a location fix. After that it expects the
 * broken-bike dialog, the auto-repair call and a closed order.
 */
package so.ofo.labofo.fragments.journey;

import android.content.ComponentName;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;
import so.ofo.labofo.R;
import so.ofo.labofo.Screens;
import so.ofo.labofo.TestBackend;
import so.ofo.labofo.activities.HomeActivity;
import so.ofo.labofo.fragments.HomeFragment;
import so.ofo.labofo.utils.dialog.BrokenBikeDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static so.ofo.labofo.fragments.journey.UnlockTest.find;

/** Job D2's wrong-code path (its own process: the journey state of UnlockTest's ride would carry over). */
@RunWith(RobolectricTestRunner.class)
public class WrongCodeTest {

    @org.junit.BeforeClass
    public static void backendBeforeTheApp() throws Exception {
        TestBackend.get();
    }

    /** D2's wrong-code path: a code the lock's pattern refuses closes the order (repair/auto) and shows the broken bike. */
    @Test
    public void unreadableCodeClosesOrderAsBrokenBike() throws Exception {
        final BackendServer backend = TestBackend.get();
        TestBackend.logIn("13500135001");
        backend.addBike("2345678", 39.9, 116.4);
        // Sets up the refused-code case at the bike the test then types in.
        backend.breakCodeLock("2345678");
        FragmentActivity home = (FragmentActivity) Screens.start(new Intent().setComponent(
                new ComponentName(RuntimeEnvironment.getApplication(), HomeActivity.class)), 0);
        find(home, HomeFragment.class).showManualInputFragment(false);
        Screens.waitFor(() -> find(home, InputPlateNumberFragment.class) != null);
        InputPlateNumberFragment input = find(home, InputPlateNumberFragment.class);
        ((EditText) input.getView().findViewById(R.id.carno)).setText("2345678");
        input.getView().findViewById(R.id.btn_sent).performClick();
        // The fix comes after the submit click, at the coordinates the bike was added at.
        Screens.fixAt(39.9, 116.4);
        assertTrue(Screens.waitFor(() -> find(home, BrokenBikeDialog.class) != null));
        assertTrue(backend.calls().contains("/ofo/Api/repair/auto"));
        assertEquals(null, backend.unlockCode("2345678")); // the order is no longer open
        // No mechanical unlock page may open once the order has been closed as broken.
        assertEquals(null, find(home, MechanicsUnlockFragment.class));
    }
}
