package so.ofo.labofo.activities;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.zenvevel.pandora.utils.PreferencesManager;
import com.zenvevel.route.OfoRouter;
import com.zenvevel.usercenter.UserModule;
import com.zenvevel.usercenter.utils.UserStatusClass;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import backend.BackendServer;
import so.ofo.labofo.R;
import so.ofo.labofo.Screens;
import so.ofo.labofo.TestBackend;
import so.ofo.labofo.activities.join.RedeemActivity;
import so.ofo.labofo.views.widget.web.WebViewContainer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Job I1: the legacy side menu, opened by the route the journey screen uses, shows the backend's user, the energy
 * the home screen was given and the certification; its redeem and invite entries open their pages.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    @BeforeClass
    public static void backendBeforeTheApp() throws Exception {
        TestBackend.get();
    }

    @Test
    public void userMenuShowsBackendUser() throws Exception {
        final BackendServer backend = TestBackend.get();
        backend.home().setEnergyHubOpen(true);
        backend.home().giveEnergy("13800138012", 30);
        TestBackend.logIn("13800138012");
        // the home screen the login leads to, with a location fix, keeps the user's energy
        Screens.fixAt(39.9919, 116.3105);
        Screens.start(new Intent().setComponent(new ComponentName(RuntimeEnvironment.getApplication(), HomeActivity.class)), 0);
        assertTrue(Screens.waitFor(() -> PreferencesManager.getInstance().getInt("key_total_energy", 0) == 30));
        final Activity menu = menu();
        assertTrue(Screens.waitFor(() -> backend.calls().contains("/ofo/Api/v4/info/user")
                && "138****8012".equals(((TextView) menu.findViewById(R.id.usernameTextView)).getText().toString())));
        assertEquals(View.VISIBLE, menu.findViewById(R.id.nav_energy_hub).getVisibility());
        assertTrue(Screens.texts(menu).contains(menu.getString(R.string.energy_value, 30)));
        // the certification as the user tab reads it
        assertEquals(new UserStatusClass(UserModule.getInstance().getCachedUser()).getAuthStatusText(),
                ((TextView) menu.findViewById(R.id.certify_state_view)).getText().toString());
    }

    @Test
    public void redeemLoadsItsPageAndInviteOpensTheDefaultPage() throws Exception {
        TestBackend.logIn("13800138013");
        final Activity menu = menu();
        menu.findViewById(R.id.nav_redeem).performClick();
        final Intent redeem = Screens.nextStarted();
        assertEquals(RedeemActivity.class.getName(), redeem.getComponent().getClassName());
        final Activity page = Robolectric.buildActivity(RedeemActivity.class, redeem).setup().get();
        final WebView web = Screens.find(page.getWindow().getDecorView(), WebViewContainer.class).getWebView();
        assertTrue(Shadows.shadowOf(web).getLastLoadedUrl().contains("/ofo/static/redeem.html"));

        menu.findViewById(R.id.nav_invite).performClick();
        assertEquals(HomeActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());
    }

    /** One user, one answer: a user whose oauth is 5 reads certified in the menu as in the user tab. */
    @Test
    public void oauthFiveIsCertifiedInMenuAsInUserTab() throws Exception {
        TestBackend.logIn("13800138014");
        TestBackend.get().setOauth("13800138014", 5);
        final com.zenvevel.pandora.model.UserInfoV4_user[] user = new com.zenvevel.pandora.model.UserInfoV4_user[1];
        com.zenvevel.pandora.common.Callback<com.zenvevel.pandora.model.UserInfoV4_user> fetched = u -> user[0] = u;
        UserModule.getInstance().requestUserInfo(fetched, true);
        assertTrue(Screens.waitFor(() -> user[0] != null && user[0].oauth == 5));
        final Activity menu = menu(); // binds the user just fetched
        assertEquals("已认证", new UserStatusClass(user[0]).getAuthStatusText());
        assertEquals("已认证", ((TextView) menu.findViewById(R.id.certify_state_view)).getText().toString());
    }

    /** The side menu by the route the journey screen uses, once the screens started before it are passed. */
    private static Activity menu() throws Exception {
        while (Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the screens the login and the home screen started
        }
        Screens.routeOnThisApp(RuntimeEnvironment.getApplication());
        OfoRouter.getInstance().route("user-menu").navigate();
        final Activity menu = Screens.start(Screens.nextStarted(), 0);
        assertEquals(MenuActivity.class, menu.getClass());
        return menu;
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
