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

/** Job G1: the balance details screen lists the balance records the backend holds for the user. */
@RunWith(RobolectricTestRunner.class)
public class BalanceTest {

    @BeforeClass
    public static void backend() throws Exception {
        TestBackend.get(); // before the Application reads its API hosts
    }

    @Test
    public void listsBackendBalanceRecords() throws Exception {
        final BackendServer backend = TestBackend.get();
        TestBackend.logIn("13700137051");
        backend.topUp("13700137051", 12.5f);
        // as WalletActivity opens it
        Intent details = new Intent().setComponent(new ComponentName(RuntimeEnvironment.getApplication(), BalanceActivity.class));
        final Activity screen = Screens.start(details, 0);
        assertTrue(Screens.waitFor(() -> Screens.texts(screen).contains("12.50")));
        assertTrue(Screens.texts(screen).contains("充值"));
    }
}
