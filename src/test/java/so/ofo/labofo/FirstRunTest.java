/*
 * Checks a first run: with a stored login but the splash video not yet played, the launcher must
 * end on SplashVideoActivity, and its login button must start the phone login, finish the video
 * screen and record the video as played.
 */
package so.ofo.labofo;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import so.ofo.labofo.activities.EntryActivity;
import so.ofo.labofo.activities.LoginByPhoneActivity;
import so.ofo.labofo.activities.SplashVideoActivity;
import so.ofo.labofo.utils.app.AppInfoHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job A2 (first run): the launcher plays the splash video once; its button opens the phone login and the video is not shown again. */
@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {

    @Test
    public void firstStartPlaysTheVideoThenOpensPhoneLogin() throws Exception {
        TestBackend.logIn("13900139011");
        assertFalse(AppInfoHelper.hasPlayedSplashVideo());
        // Screens.start builds the launcher and follows at most three started screens after it,
        // returning the last one built.
        Activity video = Screens.start(new Intent(Intent.ACTION_MAIN).setComponent(
                new ComponentName(RuntimeEnvironment.getApplication(), EntryActivity.class)), 3);
        assertEquals(SplashVideoActivity.class, video.getClass());
        // One click must do all three things asserted below, so none of them may depend on a later
        // screen.
        video.findViewById(R.id.tv_login_or_register).performClick();
        Intent login = Screens.nextStarted();
        assertEquals(LoginByPhoneActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(video.isFinishing());
        assertTrue(AppInfoHelper.hasPlayedSplashVideo());
    }
}
