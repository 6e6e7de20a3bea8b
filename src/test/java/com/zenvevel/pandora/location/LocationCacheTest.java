/*
 * Checks that one simulated GPS fix reaches three places. These are the LocateHelper.locate
 * subscriber, LocationCache's current position and the float PreferencesManager keeps under
 * "latitude_for_city_cache". Both location permissions are granted first. The request is
 * subscribed on an io thread before the fix is simulated on the shadow LocationManager.
 */
package com.zenvevel.pandora.location;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;

import com.zenvevel.map.model.CommonPosition;
import com.zenvevel.pandora.utils.LocateHelper;
import com.zenvevel.pandora.utils.PreferencesManager;

import io.reactivex.schedulers.Schedulers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import so.ofo.labofo.Screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job S1: a locate request (LocateHelper, as the config and map use it) gets the device's next GPS
 * fix through PositioningHub, and the fix becomes the cached position, kept across starts.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationCacheTest {

    @Test
    public void deviceFixAnswersLocateAndIsCached() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // A one-element array is used because the lambda cannot assign a local variable.
        final CommonPosition[] located = new CommonPosition[1];
        // Errors are swallowed, so a failed locate shows up as a timeout at waitFor rather than as
        // an exception.
        LocateHelper.locate(60).subscribeOn(Schedulers.io()).subscribe(p -> located[0] = p, e -> { });

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.2741);
        fix.setLongitude(120.1551);
        fix.setAccuracy(8f);
        // Both timestamps are set to now, so the fix carries a current wall-clock time and elapsed
        // time.
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);

        assertTrue(Screens.waitFor(() -> located[0] != null));
        assertEquals(30.2741, located[0].getLatitude(), 1e-4);
        assertEquals(120.1551, LocationCache.getInstance().getPosition().getLongitude(), 1e-4);
        // Compared as a float within 1e-4 because the preference holds a float.
        assertEquals(30.2741f, PreferencesManager.getInstance().getFloat("latitude_for_city_cache"), 1e-4f);
    }
}
