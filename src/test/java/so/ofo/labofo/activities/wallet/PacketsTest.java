/*
 * A Robolectric test checks that the red packets screen lists a packet added to the shared test
 * backend. It logs a phone in, adds one packet for that phone, and starts PacketsActivity. It then
 * polls the screen's texts until the packet amount appears, and finally requires the packet-type
 * label.
 */
package so.ofo.labofo.activities.wallet;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;
import so.ofo.labofo.Screens;
import so.ofo.labofo.TestBackend;

import static org.junit.Assert.assertTrue;

/** Job G2: the red packets screen lists the packets the backend holds for the user. */
@RunWith(RobolectricTestRunner.class)
public class PacketsTest {

    /**
     * Runs once before any test in the class, so the backend exists before the Application is
     * created.
     */
    @BeforeClass
    public static void backend() throws Exception {
        TestBackend.get(); // before the Application reads its API hosts
    }

    @Test
    public void listsBackendPackets() throws Exception {
        final BackendServer backend = TestBackend.get();
        TestBackend.logIn("13700137031");
        // The 3.5 amount is what the test later looks for among the screen's texts, as the string
        // "3.5".
        backend.addRedPacket("13700137031", 3.5f, 7);
        Intent coupons = new Intent().setComponent(new ComponentName(RuntimeEnvironment.getApplication(), PacketsActivity.class));
        final Activity screen = Screens.start(coupons, 0);
        // The packet list arrives after the screen starts, so the amount is polled with waitFor
        // rather than read at once.
        assertTrue(Screens.waitFor(() -> Screens.texts(screen).contains("3.5")));
        assertTrue(Screens.texts(screen).contains("骑行红包"));
    }
}
