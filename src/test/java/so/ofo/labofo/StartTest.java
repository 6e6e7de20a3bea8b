/*
 * Drives the launcher through Screens.start, which grants each permission a screen asks for and
 * follows the screens started, and checks where it ends: the login screen when no login is stored,
 * the home screen when one is stored and the splash video counts as played.
 */
package so.ofo.labofo;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import com.zenvevel.login.ui.LoginActivity;
import com.zenvevel.login.ui.LoginManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import so.ofo.labofo.activities.EntryActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job A1: the launcher asks for its permissions; logged out it opens the login screen, logged in the home. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @BeforeClass
    public static void backend() throws Exception {
        TestBackend.get();
    }

    @Test
    public void loggedOutLauncherAsksPermissionsThenOpensLogin() throws Exception {
        // Clears any login left in the shared store, so the launcher takes the logged-out path
        // whatever ran before.
        LoginManager.getInstance().clearLoginData();
        Intent launch = new Intent(Intent.ACTION_MAIN)
                .setComponent(new ComponentName(RuntimeEnvironment.getApplication(), EntryActivity.class));
        Activity screen = Screens.start(launch, 3);
        assertEquals(LoginActivity.class, screen.getClass());
        // Holds only if some screen on the way asked for fine location, as grantAsked grants just
        // the permissions requested.
        assertTrue(RuntimeEnvironment.getApplication().checkSelfPermission(
                android.Manifest.permission.ACCESS_FINE_LOCATION) == android.content.pm.PackageManager.PERMISSION_GRANTED);
    }

    @Test
    public void storedLoginGoesThroughTheSplashToHome() throws Exception {
        // With a stored login and the video flag set, SplashVideoActivity is skipped and the
        // launcher must reach HomeActivity within three hops.
        TestBackend.logIn("13600136000");
        // a returning user: the first-run splash video has been played
        so.ofo.labofo.utils.app.AppInfoHelper.setHasPlayedSplashVideo(true);
        Intent launch = new Intent(Intent.ACTION_MAIN)
                .setComponent(new ComponentName(RuntimeEnvironment.getApplication(), EntryActivity.class));
        Activity screen = Screens.start(launch, 3);
        assertEquals(so.ofo.labofo.activities.HomeActivity.class, screen.getClass());
    }
}
