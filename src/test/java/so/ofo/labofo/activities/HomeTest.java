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

    @org.junit.BeforeClass
    public static void backendBeforeTheApp() throws Exception {
        TestBackend.get();
    }

    @Test
    public void loggedInHomeLoadsNearbyBikes() throws Exception {
        final BackendServer backend = TestBackend.get();
        TestBackend.logIn("13700137000");
        Intent home = new Intent().setComponent(new ComponentName(RuntimeEnvironment.getApplication(), HomeActivity.class));
        Activity screen = Screens.start(home, 0);
        assertEquals(HomeActivity.class, screen.getClass());
        assertTrue(Screens.waitFor(() -> backend.calls().contains("/ofo/Api/nearbyofoCar")));
    }

    /** Job C2: the no-parking area screen, opened by its route, asks the backend for the fences around the user. */
    @Test
    public void noParkingAreaLoadsFenceFromBackend() throws Exception {
        final BackendServer backend = TestBackend.get();
        TestBackend.logIn("13700137001");
        Activity home = Screens.start(new Intent().setComponent(
                new ComponentName(RuntimeEnvironment.getApplication(), HomeActivity.class)), 0);
        com.zenvevel.map.model.CommonPosition at = com.zenvevel.pandora.location.LocationCache.getInstance().getPosition();
        double lat = at.getLatitude(), lng = at.getLongitude();
        backend.addFence("stopParking", new double[][]{{lat + .001, lng}, {lat, lng + .001}, {lat - .001, lng}});
        final int before = java.util.Collections.frequency(backend.calls(), "/ofo/Api/pricing/fences");
        com.zenvevel.route.OfoRouter.getInstance().route("operate-area").withString("fenceClass", "stopParking").navigate(home);
        final Activity area = Screens.start(Screens.nextStarted(), 0);
        assertEquals(so.ofo.labofo.activities.journey.OperatingAreaActivity.class, area.getClass());
        assertTrue(Screens.waitFor(() -> java.util.Collections.frequency(backend.calls(), "/ofo/Api/pricing/fences") > before));
    }
}
