/*
 * Runs the launcher twice with a splash ad seeded on the test backend. The first launch goes home,
 * and the wait confirms it asked the backend's splash slot and cached the ad. The second launch
 * shows the cached ad's countdown button, whose tap goes home; the ad's show count must then rise
 * above its earlier value. launch builds the entry screen through setup and handles its permission
 * requests.
 */
package com.zenvevel.commercial;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;
import so.ofo.labofo.Screens;
import so.ofo.labofo.TestBackend;
import so.ofo.labofo.activities.EntryActivity;
import so.ofo.labofo.activities.HomeActivity;
import so.ofo.labofo.utils.app.AppInfoHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job A2: the launcher shows the backend's splash ad, reports its show, and skip goes home. */
@RunWith(RobolectricTestRunner.class)
public class SplashAdTest {

    @Test
    public void launcherShowsTheSplashAdAndSkipGoesHome() throws Exception {
        final BackendServer backend = TestBackend.get();
        // The landing address is empty, since only showing and skipping are tested.
        final String adId = backend.putStandInAd("splash", "开屏广告", "");
        TestBackend.logIn("13500135000");
        AppInfoHelper.setHasPlayedSplashVideo(true);
        // the first launch asks the backend for the splash slot and keeps the ad for the next launch
        launch();
        // The intent started by the first launch is read back, and it must target the home screen.
        assertEquals(HomeActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());
        assertTrue(Screens.waitFor(() -> backend.calls().contains("/ads/getAd")
                && com.zenvevel.commercial.splash.EntrySplashAdManager.hasValidCache()));
        // The show count taken after the first launch serves as the baseline for the second
        // launch's report.
        final int shows = backend.content().adCounts(adId)[0];
        final Activity entry = launch();
        assertTrue(Screens.waitFor(() -> {
            // The wait polls until the countdown button exists and is visible, which is when the
            // ad is showing.
            View skip = entry.findViewById(R.id.countdown_btn);
            return skip != null && skip.getVisibility() == View.VISIBLE;
        }));
        entry.findViewById(R.id.countdown_btn).performClick();
        assertEquals(HomeActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());
        assertTrue(Screens.waitFor(() -> backend.content().adCounts(adId)[0] > shows)); // late reports of the first launch may add to it
    }

    private static Activity launch() {
        Intent launch = new Intent(Intent.ACTION_MAIN)
                .setComponent(new ComponentName(RuntimeEnvironment.getApplication(), EntryActivity.class));
        Activity entry = Robolectric.buildActivity(EntryActivity.class, launch).setup().get();
        // This runs right after setup, so the requests made while the screen started are the ones
        // handled.
        Screens.grantAsked(entry);
        return entry;
    }
}
