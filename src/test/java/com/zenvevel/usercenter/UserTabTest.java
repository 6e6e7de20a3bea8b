/*
 * Logs in, adds one menu entry on the backend, opens the home screen and taps the user tab. It
 * then waits until both the user-info and the menu calls have reached the backend and the screen
 * shows the masked phone number and the entry's title.
 */
package com.zenvevel.usercenter;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.view.ViewGroup;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;
import so.ofo.labofo.Screens;
import so.ofo.labofo.TestBackend;
import so.ofo.labofo.activities.HomeActivity;
import so.ofo.labofo.presenters.HomePresenter;

import static org.junit.Assert.assertTrue;

/** Job I1: the home screen's user tab, once tapped, shows the user and the menu the backend holds. */
@RunWith(RobolectricTestRunner.class)
public class UserTabTest {

    @BeforeClass
    public static void backend() throws Exception {
        TestBackend.get(); // before the Application reads its API hosts
    }

    @Test
    public void userTabShowsBackendUserAndMenu() throws Exception {
        final BackendServer backend = TestBackend.get();
        TestBackend.logIn("13500135011");
        backend.addUserMenuItem("我的服务", "trips", "我的行程", "order-list");
        Intent home = new Intent().setComponent(new ComponentName(RuntimeEnvironment.getApplication(), HomeActivity.class));
        final Activity screen = Screens.start(home, 0);
        ((ViewGroup) screen.findViewById(so.ofo.labofo.R.id.home_bottom_tabs)).getChildAt(HomePresenter.TAB_USER).performClick();
        // All four conditions are polled together, so the test passes only once both requests were
        // made and both texts are on screen, whatever order they finish in.
        assertTrue(Screens.waitFor(() -> backend.calls().contains("/ofo/Api/v4/info/user")
                && backend.calls().contains("/webpage/user")
                && Screens.texts(screen).contains("135****5011") && Screens.texts(screen).contains("我的行程")));
    }
}
