package so.ofo.labofo.activities;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;

import com.zenvevel.login.ui.LoginManager;
import com.zenvevel.login.ui.LoginTest;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import backend.BackendServer;
import so.ofo.labofo.R;
import so.ofo.labofo.Screens;
import so.ofo.labofo.TestBackend;
import so.ofo.labofo.activities.journey.MainActivity;
import so.ofo.labofo.fragments.journey.AboutBeginFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job B1 on the legacy screens: phone and picture captcha on LoginByPhoneActivity, then the SMS code on SmsVerifyActivity. */
@RunWith(RobolectricTestRunner.class)
public class LegacyLoginTest {

    private static BackendServer backend;
    private Activity login;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = TestBackend.get();
    }

    /** Opened by the intent SplashVideoActivity sends; on resume it shows a picture captcha. */
    @Before
    public void openLogin() throws Exception {
        LoginManager.getInstance().clearLoginData();
        login = Robolectric.buildActivity(LoginByPhoneActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LoginByPhoneActivity.class)).setup().get();
        assertTrue(Screens.waitFor(() -> captchaId() != null));
    }

    @Test
    public void phoneCaptchaAndSmsCodeLogIn() throws Exception {
        String phone = "13800138020";
        ((EditText) login.findViewById(R.id.phone)).setText(phone);
        LoginTest.typeCode(login, backend.captchaAnswer(captchaId()));

        Intent next = Screens.nextStarted();
        assertEquals(SmsVerifyActivity.class.getName(), next.getComponent().getClassName());
        Activity verify = Robolectric.buildActivity(SmsVerifyActivity.class, next).setup().get();
        assertTrue(Screens.texts(verify).contains(phone));
        LoginTest.typeCode(verify, backend.lastSmsCode(phone));
        verify.findViewById(R.id.tv_login_or_register).performClick();

        Intent home = Screens.nextStarted();
        assertNotNull(home);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(backend.tokenOf(phone), LoginManager.getInstance().getToken());
        // the older home starts, asks for the user's unfinished ride and shows its about-to-begin panel
        final FragmentActivity main = (FragmentActivity) Screens.start(home, 0);
        assertTrue(Screens.waitFor(() -> backend.calls().contains("/ofo/Api/v2/unfinished")
                && main.getSupportFragmentManager().findFragmentById(R.id.view_container) instanceof AboutBeginFragment));
    }

    @Test
    public void wrongCaptchaShowsTheCodeErrorAndSendsNoSms() throws Exception {
        String phone = "13800138021";
        ((EditText) login.findViewById(R.id.phone)).setText(phone);
        String answer = backend.captchaAnswer(captchaId());
        LoginTest.typeCode(login, answer.equals("0000") ? "1111" : "0000");

        assertTrue(Screens.waitFor(() -> login.findViewById(R.id.re_error_ops).getVisibility() == View.VISIBLE));
        assertTrue(Screens.texts(login).contains(login.getString(R.string.input_number_error)));
        assertNull(backend.lastSmsCode(phone));
        assertFalse(LoginManager.getInstance().isLoggedIn());
    }

    private String captchaId() throws Exception {
        Field f = LoginByPhoneActivity.class.getDeclaredField("captchaId");
        f.setAccessible(true);
        return (String) f.get(login);
    }
}
