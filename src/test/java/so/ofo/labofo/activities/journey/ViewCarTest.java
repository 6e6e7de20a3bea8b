/*
 * Opens the operating-region screen by its route name with a hand-built ride area and checks that
 * the screen keeps the area's points in order. A home activity is started first and passed to the
 * router as the context to navigate from.
 */
package so.ofo.labofo.activities.journey;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import com.zenvevel.route.OfoRouter;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import so.ofo.labofo.Screens;
import so.ofo.labofo.TestBackend;
import so.ofo.labofo.activities.HomeActivity;
import so.ofo.labofo.adt.Point;
import so.ofo.labofo.adt.UnfinishedInfoV2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The operating region screen, opened by its route with the ride's area (as CarActivityDialog sends it), draws that area. */
@RunWith(RobolectricTestRunner.class)
public class ViewCarTest {

    /**
     * Creates the shared backend before the app, so the Application reads its API hosts from it.
     */
    @BeforeClass
    public static void backendBeforeTheApp() throws Exception {
        TestBackend.get();
    }

    @Test
    public void operationRegionShowsTheRideArea() throws Exception {
        TestBackend.logIn("13700137300");
        Activity home = Screens.start(new Intent().setComponent(
                new ComponentName(RuntimeEnvironment.getApplication(), HomeActivity.class)), 0);
        UnfinishedInfoV2 ride = new UnfinishedInfoV2();
        // One ring of three points; the third one is the only point at latitude 39.98.
        ride.area = new Point[][]{{point(39.99f, 116.30f), point(39.99f, 116.32f), point(39.98f, 116.31f)}};
        // The ride travels wrapped by Parcels under the extra key the region screen reads.
        OfoRouter.getInstance().route("operation-region")
                .withParcelable("EXTRA_POST_AREA_DATA", Parcels.wrap(ride)).navigate(home);
        ViewCarActivity region = (ViewCarActivity) Screens.start(Screens.nextStarted(), 0);
        assertEquals(ViewCarActivity.class, region.getClass());
        // The tolerance absorbs float widening: 39.98f becomes about 39.9799995 as a double, which
        // an exact comparison would reject.
        assertEquals(39.98, region.points.get(2).latitude, 1e-4);
        assertFalse(region.isFinishing());
    }

    /**
     * Builds a point with only the latitude and longitude set; the floats are passed straight
     * through.
     */
    private static Point point(float lat, float lng) {
        Point p = new Point();
        p.lat = lat;
        p.lng = lng;
        return p;
    }
}
