/*
 * Robolectric tests for the home screen's bars. Each test seeds the shared backend with home
 * content, logs in its own phone number, places a fresh location fix and opens the home screen. It
 * then polls until that content reaches the views or the preferences. Distinct phones keep one
 * test's seeded data from mixing with another's, since the backend is started once and shared.
 */
package so.ofo.labofo.activities;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.amap.api.location.AMapLocation;
import com.zenvevel.pandora.neogeo.PositioningHub;
import com.zenvevel.pandora.utils.PreferencesManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;
import so.ofo.labofo.R;
import so.ofo.labofo.Screens;
import so.ofo.labofo.TestBackend;

import static org.junit.Assert.assertTrue;

/** Job C3: the home screen's bottom-tab red dots, open-screen notice, energy hub entrance and blue bar. */
@RunWith(RobolectricTestRunner.class)
public class HomeBarsTest {

    @BeforeClass
    public static void backendBeforeTheApp() throws Exception {
        // The first get() starts the server and sets the API host property, so it must run before
        // the app reads that setting.
        TestBackend.get();
    }

    /** Logged in, with a fresh location fix (as the location service gives one), on the home screen. */
    private static Activity home(String phone) throws Exception {
        // Logging in first makes the home start as a logged-in user's.
        TestBackend.logIn(phone);
        AMapLocation fix = new AMapLocation("gps");
        fix.setLatitude(39.9919);
        fix.setLongitude(116.3105);
        fix.setAccuracy(10);
        // Stamping the fix with the current time makes it a fresh one.
        fix.setTime(System.currentTimeMillis());
        PositioningHub.getInstance().setLastLocation(fix);
        return Screens.start(new Intent().setComponent(
                new ComponentName(RuntimeEnvironment.getApplication(), HomeActivity.class)), 0);
    }

    /** News on a user-tab menu entry the user has not read puts a red dot on the user tab. */
    @Test
    public void unreadMenuNewsShowsUserTabRedDot() throws Exception {
        BackendServer backend = TestBackend.get();
        backend.addUserMenuItem("服务", "home_bars_msg", "消息", "");
        // The news is keyed by the menu entry id just added, so it marks that entry as unread.
        backend.home().postMenuNews("home_bars_msg");
        final Activity home = home("13700137100");
        final ViewGroup tabs = (ViewGroup) home.findViewById(R.id.home_bottom_tabs);
        // Polls until all four tabs are built; index 3 is the fourth tab, the user tab.
        assertTrue(Screens.waitFor(() -> tabs.getChildCount() == 4
                && tabs.getChildAt(3).findViewById(R.id.iv_red_dot).getVisibility() == View.VISIBLE));
    }

    @Test
    public void openScreenNoticeIsShown() throws Exception {
        TestBackend.get().home().addOpenScreenNotice("停运公告", "今晚十点起暂停服务");
        final Activity home = home("13700137101");
        assertTrue(Screens.waitFor(() -> home.findViewById(R.id.home_notice_panel).getVisibility() == View.VISIBLE
                && Screens.texts(home).contains("今晚十点起暂停服务")));
    }

    @Test
    public void energyHubEntranceKeepsTheUsersEnergy() throws Exception {
        BackendServer backend = TestBackend.get();
        backend.home().setEnergyHubOpen(true);
        // The energy is bound to this test's phone, which logs in next.
        backend.home().giveEnergy("13700137102", 30);
        home("13700137102");
        // Both values come through the backend's answers into preferences, not through the views.
        assertTrue(Screens.waitFor(() -> PreferencesManager.getInstance().getInt("key_total_energy", 0) == 30
                && PreferencesManager.getInstance().getBoolean("key_show_energy_hub_entrance", false)));
    }

    @Test
    public void blueBarShowsTheCampaign() throws Exception {
        // A campaign of the blueBar kind is what the blue bar shows.
        TestBackend.get().content().addCampaign("blueBar", "骑行送能量", "");
        final Activity home = home("13700137103");
        assertTrue(Screens.waitFor(() -> Screens.texts(home).contains("骑行送能量")));
    }
}
