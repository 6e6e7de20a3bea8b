package so.ofo.labofo.activities;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job C1: a logged-in user's home shows the tab host and asks the backend for the bikes around the user. */
@RunWith(RobolectricTestRunner.class)
// the app's location hub keeps listening where the first test's screens asked it to: the piles test, which needs a
// fix of its own, runs first
@org.junit.FixMethodOrder(org.junit.runners.MethodSorters.NAME_ASCENDING)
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

    /**
     * Job C1's piles: leaving the scan screen loads the billing instructions for the place; in a pile area the
     * backend holds, the next home shows the piles button and asks for the piles around.
     */
    @Test
    public void homeInPileAreaShowsPiles() throws Exception {
        final BackendServer backend = TestBackend.get();
        TestBackend.logIn("13700137002");
        backend.addPileArea(39.95, 116.35, 500);
        backend.addPile("P1", 39.951, 116.351, "pile by the gate");
        Intent home = new Intent().setComponent(new ComponentName(RuntimeEnvironment.getApplication(), HomeActivity.class));
        android.support.v4.app.FragmentActivity first = (android.support.v4.app.FragmentActivity) Screens.start(home, 0);
        Screens.fixAt(39.95, 116.35);
        so.ofo.labofo.fragments.journey.UnlockTest.find(first, so.ofo.labofo.fragments.HomeFragment.class)
                .launchScanQrWindow(false); // the scan button
        Intent scan = shadowOf(first).getNextStartedActivityForResult().intent;
        Robolectric.buildActivity(so.ofo.labofo.activities.journey.ScanQrActivity.class, scan).setup().pause().stop().destroy();
        assertTrue(Screens.waitFor(() -> backend.calls().contains("/ofo/Api/pricing/info")));

        Activity again = Screens.start(home, 0);
        assertEquals(android.view.View.VISIBLE, again.findViewById(R.id.iv_piles).getVisibility());
        assertTrue(Screens.waitFor(() -> backend.calls().contains("/bicycles/parking_stop_nearby")));
    }
}
