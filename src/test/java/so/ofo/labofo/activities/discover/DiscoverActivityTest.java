package so.ofo.labofo.activities.discover;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;
import so.ofo.labofo.R;
import so.ofo.labofo.Screens;
import so.ofo.labofo.TestBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job J1 (legacy message page, /main/notice): the page shows the backend's campaigns as banners, its
 * entrances as buttons and its latest campaign as a focus row; a button opens its page.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscoverActivityTest {

    @BeforeClass
    public static void backend() throws Exception {
        TestBackend.get();   // before the Application reads its API hosts
    }

    @Test
    public void messagePageShowsWhatTheBackendHolds() throws Exception {
        BackendServer backend = TestBackend.get();
        TestBackend.logIn("13500135021");
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the screens the login itself started
        }
        String invite = backend.baseUrl() + "ofo/static/help_help.html";
        backend.content().addDiscoverEntry("夏日骑行季", invite, "M1", 0);
        backend.content().addDiscoverTab("邀请好友", invite, "T1");
        // the screen of the path "/main/notice" ("notice" itself now leads to the message centre)
        final Activity page = Screens.start(new Intent().setComponent(new android.content.ComponentName(
                RuntimeEnvironment.getApplication(), DiscoverActivity.class)), 0);
        assertTrue(Screens.waitFor(() -> Screens.texts(page).contains("邀请好友")));
        assertTrue(Screens.texts(page).contains("夏日骑行季"));
        RecyclerView banners = (RecyclerView) page.findViewById(R.id.discover_recycler_view);
        assertEquals(1, banners.getAdapter().getItemCount());

        page.findViewById(R.id.re_operation_left).performClick();
        Intent web = Screens.nextStarted();
        assertTrue(String.valueOf(web.getExtras()).contains(invite));
    }
}
