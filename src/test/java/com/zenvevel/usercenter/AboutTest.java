/*
 * Drives user-center screens through their routes under Robolectric and checks what they show.
 * Each test routes by name, takes the intent that routing queued with Screens.nextStarted, starts
 * it with Screens.start, then reads or clicks views. The second test logs in first and drains the
 * activities the login started, so the next queued intent is the route's own.
 */
package com.zenvevel.usercenter;

import android.app.Activity;
import android.widget.TextView;

import com.zenvevel.pandora.PandoraModule;
import com.zenvevel.route.OfoRouter;
import com.zenvevel.usercenter.ui.UserInfoSetActivity;
import com.zenvevel.usercenter.ui.about.AboutActivity;
import com.zenvevel.usercenter.ui.about.OpenSourceLicensesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import so.ofo.labofo.Screens;
import so.ofo.labofo.TestBackend;
import so.ofo.labofo.activities.finance.ClaimTestimonialActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Job I4: settings lead to the about screen, which shows the build's version and opens the licences; the adopt-bike
 * route shows the claim with the backend's adopted days.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    @Test
    public void settingsAboutShowsVersionAndLicences() throws Exception {
        OfoRouter.getInstance().route("setting").navigate();
        Activity settings = Screens.start(Screens.nextStarted(), 0);
        assertEquals(UserInfoSetActivity.class, settings.getClass());
        settings.findViewById(R.id.item_about).performClick();
        Activity about = Screens.start(Screens.nextStarted(), 0);
        assertEquals(AboutActivity.class, about.getClass());
        String version = ((TextView) about.findViewById(R.id.version_text)).getText().toString();
        // The label must begin with "v ", then the version name the module reports, then " (build
        // "; whatever follows the build marker is not checked.
        assertTrue(version, version.startsWith("v " + PandoraModule.getInstance().getVersionName() + " (build "));

        about.findViewById(R.id.item_licenses).performClick();
        final Activity licences = Screens.start(Screens.nextStarted(), 0);
        assertEquals(OpenSourceLicensesActivity.class, licences.getClass());
        // The licence list fills in after the screen starts, so the test polls for a known
        // library's name instead of reading it once.
        assertTrue(Screens.waitFor(() -> Screens.texts(licences).contains("RxJava")));
    }

    @Test
    public void adoptRouteShowsAdoptedDays() throws Exception {
        TestBackend.logIn("13700137004");
        // Empties the application's queue of started intents; without this, the next
        // Screens.nextStarted would return a screen the login opened instead of the claim screen.
        while (org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the screens the login itself started
        }
        // ARouter keeps the first test's Application: start this test's screens on its own (as Screens.start does)
        Screens.routeOnThisApp(RuntimeEnvironment.getApplication());
        OfoRouter.getInstance().route("adopt-bike").navigate();
        final Activity claim = Screens.start(Screens.nextStarted(), 0);
        assertEquals(ClaimTestimonialActivity.class, claim.getClass());
        String days = claim.getString(so.ofo.labofo.R.string.congratulations_days, 0);
        assertTrue(Screens.waitFor(() -> Screens.texts(claim).contains(days)));
    }
}
