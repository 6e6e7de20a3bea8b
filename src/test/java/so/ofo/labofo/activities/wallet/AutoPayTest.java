package so.ofo.labofo.activities.wallet;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;
import so.ofo.labofo.R;
import so.ofo.labofo.Screens;
import so.ofo.labofo.TestBackend;
import com.zenvevel.usercenter.ui.UserInfoSetActivity;
import com.zenvevel.usercenter.UserModule;

import static org.junit.Assert.assertTrue;

/** Job G3: the settings' auto-pay switch turns auto-pay on at the backend, and the switch follows. */
@RunWith(RobolectricTestRunner.class)
public class AutoPayTest {

    @BeforeClass
    public static void backend() throws Exception {
        TestBackend.get(); // before the Application reads its API hosts
    }

    @Test
    public void switchTurnsAutoPayOn() throws Exception {
        final BackendServer backend = TestBackend.get();
        TestBackend.logIn("13700137041");
        UserModule.getInstance().fetchUserInfo().subscribe(); // as the profile page, which opens the settings, does
        assertTrue(Screens.waitFor(() -> UserModule.getInstance().getCachedUser() != null));
        Intent settings = new Intent().setComponent(new ComponentName(RuntimeEnvironment.getApplication(), UserInfoSetActivity.class));
        Activity screen = Screens.start(settings, 0);
        screen.findViewById(R.id.ll_toggle_auto).performClick();
        assertTrue(Screens.waitFor(() -> Boolean.TRUE.equals(backend.autoPay("13700137041"))
                && UserModule.getInstance().isAutoPay()));
    }
}
