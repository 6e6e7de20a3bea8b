/*
 * Tests LoginManager's token lifecycle against the test backend. Before each test, the login data
 * is cleared, the backend's call log is watched until it stops growing, and a fresh phone is
 * logged in. Tests then expire tokens on the backend or log out, and check the refresh and delete
 * calls, the stored token and the login state. fetchUserInfo turns the callback into a value by
 * keeping whichever of result or error arrives. cachedUserIs polls the preference cache for a user
 * with the given phone.
 */
package com.zenvevel.login.ui;

import android.app.Activity;
import android.content.Intent;

import com.zenvevel.pandora.PandoraModule;
import com.zenvevel.pandora.model.UserInfoV4_user;
import com.zenvevel.pandora.utils.PreferencesManager;
import com.zenvevel.usercenter.ui.UserInfoSetActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import so.ofo.labofo.R;
import so.ofo.labofo.Screens;
import so.ofo.labofo.TestBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job B4: an expired access token is refreshed and the request retried; a dead login, or logout, ends the login. */
@RunWith(RobolectricTestRunner.class)
public class LoginManagerTest {

    /**
     * Counts logins across tests so each gets an unused phone; it is static because JUnit builds a
     * new instance per test.
     */
    private static int logins;
    /**
     * Set once per class, before the app reads its API host.
     */
    private static BackendServer backend;
    /**
     * The phone that logIn signed in for the current test.
     */
    private String PHONE;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = TestBackend.get(); // before the app starts: it reads the API host then
    }

    @Before
    public void logIn() throws Exception {
        LoginManager.getInstance().clearLoginData();
        // requests that the case before left retrying end first: a late token refresh would replace this login's tokens
        int[] seen = {-1};
        // Polls every 200 ms until two successive reads of the call count agree, meaning no
        // request reached the backend in between. The left operand is read before the assignment,
        // so the old count is compared with the new one, which is stored for the next poll.
        // Starting at -1 forces at least two polls. The result is ignored, so a timeout does not
        // stop the test.
        Screens.waitFor(() -> {
            Thread.sleep(200);
            return seen[0] == (seen[0] = backend.calls().size());
        });
        // The first call gives 13800138020, the next 13800138021.
        PHONE = "138001380" + (20 + logins++); // a new phone each time: the SMS code is asked once a minute
        TestBackend.logIn(PHONE);
    }

    @Test
    public void expiredAccessTokenIsRefreshedAndRequestRetried() throws Exception {
        String old = LoginManager.getInstance().getToken();
        // With false the refresh still succeeds; the dead-login test passes true, and there the
        // refresh fails.
        backend.expireTokens(PHONE, false);
        // The expired token makes the fetch go through refreshToken and then retry.
        Object result = fetchUserInfo();
        assertTrue(String.valueOf(result), result instanceof com.zenvevel.pandora.model.UserInfoV4_user);
        assertTrue(backend.calls().contains("/ofo/Api/refreshToken"));
        // The new token must differ from the old one and equal what the backend now holds for the
        // phone.
        assertNotEquals(old, LoginManager.getInstance().getToken());
        assertEquals(backend.tokenOf(PHONE), LoginManager.getInstance().getToken());
    }

    @Test
    public void deadLoginLogsOut() throws Exception {
        backend.expireTokens(PHONE, true);
        // With the refresh also refused, the fetch ends in an error instead of a user.
        assertTrue(fetchUserInfo() instanceof Throwable);
        assertTrue(backend.calls().contains("/ofo/Api/refreshToken"));
        assertFalse(LoginManager.getInstance().isLoggedIn());
        // The user is told the login expired, through the latest toast.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.tips_login_expired),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logoutFromSettingsDeletesToken() throws Exception {
        Activity settings = Robolectric.buildActivity(UserInfoSetActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserInfoSetActivity.class)).setup().get();
        settings.findViewById(R.id.tv_login_out).performClick();
        Screens.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        // btn_right confirms the logout dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        // The wait's result is ignored; the assertions below do the checking.
        Screens.waitFor(() -> !LoginManager.getInstance().isLoggedIn());
        assertTrue(backend.calls().contains("/ofo/Api/delToken"));
        // The backend no longer has a token for the phone once delToken has run.
        assertNull(backend.tokenOf(PHONE));
        assertFalse(LoginManager.getInstance().isLoggedIn());
    }

    @Test
    public void moduleLogoutEndsTheLogin() throws Exception {
        PandoraModule.getLoginModule().logout();
        assertFalse(LoginManager.getInstance().isLoggedIn());
        // restoreLogin must not bring back the ended login, so logout must also clear the stored
        // login.
        LoginManager.getInstance().restoreLogin(); // as the next start does
        assertFalse(LoginManager.getInstance().isLoggedIn());
    }

    @Test
    public void loginWithNoCachedUserLoadsTheUser() throws Exception {
        cachedUserIs(PHONE); // the login before this test is done loading
        LoginManager.getInstance().clearLoginData();
        // With the cached user removed, the next login must fetch and cache the user itself.
        PreferencesManager.getInstance().remove("infov4_user");
        // Uses the shared counter, so this phone differs from PHONE and cachedUserIs can tell the
        // two users apart.
        String phone = "138001380" + (20 + logins++);
        TestBackend.logIn(phone);
        assertTrue(cachedUserIs(phone));
    }

    private static boolean cachedUserIs(String phone) throws Exception {
        return Screens.waitFor(() -> {
            UserInfoV4_user cached = PreferencesManager.getInstance().getObject("infov4_user", UserInfoV4_user.class);
            // Matches on the cached user's tel, so a cache left by an earlier login does not
            // count.
            return cached != null && phone.equals(cached.tel);
        });
    }

    /** Loads the user's info as the app does (through the request transform); the info, or the error. */
    private static Object fetchUserInfo() throws Exception {
        final Object[] got = new Object[1];
        // Storing whichever of info or error is non-null makes got[0] non-null in either case,
        // which ends the wait.
        PandoraModule.getUserModule().fetchUserInfo().subscribe((info, error) -> got[0] = info != null ? info : error);
        // The wait's result is ignored; on a timeout the method returns null.
        Screens.waitFor(() -> got[0] != null);
        return got[0];
    }
}
