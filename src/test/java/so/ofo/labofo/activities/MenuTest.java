package so.ofo.labofo.activities;

import android.app.Activity;
import android.widget.TextView;

import com.zenvevel.route.OfoRouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import backend.BackendServer;
import so.ofo.labofo.R;
import so.ofo.labofo.Screens;
import so.ofo.labofo.TestBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job I1: the legacy side menu, opened by the route the journey screen uses, shows the backend's user. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    @Test
    public void userMenuShowsBackendUser() throws Exception {
        final BackendServer backend = TestBackend.get();
        TestBackend.logIn("13800138012");
        while (Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the screens the login itself started
        }
        Screens.routeOnThisApp(RuntimeEnvironment.getApplication());
        OfoRouter.getInstance().route("user-menu").navigate();
        final Activity menu = Screens.start(Screens.nextStarted(), 0);
        assertEquals(MenuActivity.class, menu.getClass());
        assertTrue(Screens.waitFor(() -> backend.calls().contains("/ofo/Api/v4/info/user")
                && "138****8012".equals(((TextView) menu.findViewById(R.id.usernameTextView)).getText().toString())));
    }

    /** Web page addresses follow the API host setting: the menu's wallet page is the backend's. */
    @Test
    public void walletPageIsOnTheBackend() throws Exception {
        BackendServer backend = TestBackend.get();
        Screens.routeOnThisApp(RuntimeEnvironment.getApplication());
        OfoRouter.getInstance().route("user-menu").navigate();
        Activity menu = Screens.start(Screens.nextStarted(), 0);
        menu.findViewById(R.id.nav_wallet).performClick();
        String url = Screens.nextStarted().getStringExtra("EXTRA_COMMON_WEBVIEW_URL");
        assertTrue(url, url.startsWith(backend.baseUrl() + "ofo/static/new_wallet.html?updated="));
    }
}
