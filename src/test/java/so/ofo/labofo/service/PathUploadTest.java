/*
 * Checks that the fixes recorded during an open ride end up in the backend's stored journey path.
 * The test opens an order and the home screen, picks out the tracking service intent the journey
 * started, and runs that service by hand. It feeds the service two location fixes, idling the main
 * looper between them. It then uploads the order's path through the repository and reads it back
 * from the backend over HTTP.
 */
package so.ofo.labofo.service;

import android.content.ComponentName;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;
import so.ofo.labofo.Screens;
import so.ofo.labofo.TestBackend;
import so.ofo.labofo.activities.HomeActivity;
import so.ofo.labofo.fragments.journey.RideTest;
import so.ofo.labofo.repository.RidePathRepository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job F2: while a ride runs, the tracking service the journey starts records each location fix, and the path
 * upload sends them to the backend.
 */
@RunWith(RobolectricTestRunner.class)
public class PathUploadTest {

    @Test
    public void fixesOfTheRideAreRecordedAndUploaded() throws Exception {
        BackendServer backend = TestBackend.get();
        TestBackend.logIn("13700137002");
        final String order = RideTest.openOrder("13700137002", "8800002");
        Screens.start(new Intent().setComponent(new ComponentName(RuntimeEnvironment.getApplication(), HomeActivity.class)), 0);

        // the journey starts tracking its order
        Intent tracking = null;
        // Drains every service start the application has queued, keeping the last one aimed at the
        // tracking service and skipping the others.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (LocationTrackingService.class.getName().equals(i.getComponent().getClassName())) {
                tracking = i;
            }
        }
        // The journey passes its order number in this extra, so the service tracks the order
        // opened above.
        assertEquals(order, tracking.getStringExtra("ORDER_ID_STRING_INTENT_EXTRA"));
        // Robolectric does not run a started service by itself, so the service is built from the
        // captured intent and given one start command.
        Robolectric.buildService(LocationTrackingService.class, tracking).create().startCommand(0, 1);
        Screens.fixAt(39.9912, 116.3123);
        // Idling two seconds lets the service take the first fix before the second one arrives.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        Screens.fixAt(39.9956, 116.3167);   // the next fix, one update interval on
        org.robolectric.shadows.ShadowLooper.idleMainLooper();

        // blockingGet waits for the upload to finish, so the backend's call log and stored path
        // can be checked right after.
        assertTrue(RidePathRepository.getInstance().uploadPath(order).blockingGet());
        assertTrue(backend.calls().contains("/ofo/Api/path/upload/now"));
        okhttp3.Response trace = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder()
                .url(backend.baseUrl() + "ofo/Api/journeyPath?gsc=1&ordernum=" + order).build()).execute();
        String body = trace.body().string();
        // The coordinates are matched by prefix because they are stored as floats: 39.9912 comes
        // back beginning with 39.99119, and the second fix is only matched as far as 39.995.
        assertTrue(body, body.contains("[39.99119") && body.contains("[39.995"));   // the fixes, stored as floats
    }
}
