package so.ofo.labofo.activities;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;
import so.ofo.labofo.Screens;
import so.ofo.labofo.TestBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job C1: a logged-in user's home shows the tab host and asks the backend for the bikes around the user. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void loggedInHomeLoadsNearbyBikes() throws Exception {
        final BackendServer backend = TestBackend.get();
        TestBackend.logIn("13700137000");
        Intent home = new Intent().setComponent(new ComponentName(RuntimeEnvironment.getApplication(), HomeActivity.class));
        Activity screen = Screens.start(home, 0);
        assertEquals(HomeActivity.class, screen.getClass());
        assertTrue(Screens.waitFor(() -> backend.calls().contains("/ofo/Api/nearbyofoCar")));
    }
}
