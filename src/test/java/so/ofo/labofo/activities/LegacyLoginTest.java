package so.ofo.labofo.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.zenvevel.login.ui.LoginManager;
import com.zenvevel.login.ui.LoginTest;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.List;

import backend.BackendServer;
import so.ofo.labofo.R;
import so.ofo.labofo.Screens;
import so.ofo.labofo.TestBackend;
import so.ofo.labofo.activities.journey.MainActivity;
import so.ofo.labofo.activities.journey.ScanQrActivity;
import so.ofo.labofo.fragments.MainMapFragment;
import so.ofo.labofo.fragments.journey.AboutBeginFragment;
import so.ofo.labofo.fragments.journey.RideTest;
import so.ofo.labofo.fragments.journey.TouringFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
        Intent home = smsLogIn(phone);
        assertEquals(backend.tokenOf(phone), LoginManager.getInstance().getToken());
        // the older home starts, asks for the user's unfinished ride and shows its about-to-begin panel
        final FragmentActivity main = (FragmentActivity) Screens.start(home, 0);
        assertTrue(Screens.waitFor(() -> backend.calls().contains("/ofo/Api/v2/unfinished")
                && main.getSupportFragmentManager().findFragmentById(R.id.view_container) instanceof AboutBeginFragment));
    }

    /** Jobs C1 and D1 on that older home: a fix shows the bikes around, its start button opens the scanner, a typed plate unlocks and the ride shows. */
    @Test
    public void legacyHomeShowsBikesAndUnlocksATypedPlate() throws Exception {
        backend.addBike("2345678", 39.9, 116.4);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION); // at launch
        final FragmentActivity main = (FragmentActivity) Screens.start(smsLogIn("13800138022"), 0);
        Screens.fixAt(39.9, 116.4);
        ShadowLooper.idleMainLooper();
        MainMapFragment map = (MainMapFragment) main.getSupportFragmentManager().findFragmentById(R.id.view_map_container);
        ((AMap.OnMapLoadedListener) map.getMap()).onMapLoaded(); // AMap's native renderer, not run here, has drawn the map
        assertTrue(Screens.waitFor(() -> !((List<?>) field(field(map, "mPresenter"), "nearbyMarkers")).isEmpty()));
        assertTrue(backend.calls().contains("/ofo/Api/nearbyofoCar"));

        main.findViewById(R.id.panel_about_begin).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ScanQrActivity.class.getName(), asked.intent.getComponent().getClassName());
        Activity scan = Robolectric.buildActivity(ScanQrActivity.class, asked.intent).setup().get();
        scan.findViewById(R.id.scan_manually).performClick();
        shadowOf(main).receiveResult(asked.intent, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
        assertTrue(Screens.waitFor(() -> main.findViewById(R.id.carno) != null));
        ((EditText) main.findViewById(R.id.carno)).setText("2345678");
        main.findViewById(R.id.btn_sent).performClick();
        // the opened order's code and plate, in the plate-lock dialog over the home
        assertTrue(Screens.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag(MainActivity.class.getName()) != null));
        View shown = main.getSupportFragmentManager().findFragmentByTag(MainActivity.class.getName()).getView();
        assertEquals(backend.unlockCode("2345678"), ((TextView) shown.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("2345678", ((TextView) shown.findViewById(R.id.tv_message)).getText().toString());
        // the home loads the opened order again and its riding panel takes the journey container
        assertTrue(Screens.waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.view_container) instanceof TouringFragment));
        RideTest.endTrip(main);
    }

    /** From the login screen's phone and captcha to the SMS screen's code: the intent of the home it opens. */
    private Intent smsLogIn(String phone) throws Exception {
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
        return home;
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

    /** The older phone screen's captcha dialog: a tap on its picture asks a new one for the typed phone. */
    @Test
    public void oldScreenCaptchaRefreshAsksForTheTypedPhone() throws Exception {
        Activity old = Robolectric.buildActivity(OldLoginByPhoneActivity.class).setup().get();
        ((EditText) old.findViewById(R.id.phone)).setText("13800138023");
        // the dialog the screen shows when the server wants a picture captcha first (error 13010)
        Constructor<?> dialog = Class.forName(OldLoginByPhoneActivity.class.getName() + "$CaptchaDialog")
                .getDeclaredConstructor(OldLoginByPhoneActivity.class, Context.class);
        dialog.setAccessible(true);
        ((View) field(dialog.newInstance(old, old), "captchaImage")).performClick();
        assertTrue(Screens.waitFor(() -> backend.lastCaptcha("13800138023") != null));
    }

    /** Both phone screens opened again with no third-party id: they no longer bind the earlier launch's account. */
    @Test
    public void phoneScreensRelaunchedWithoutThirdPartyIdDropTheEarlierId() throws Exception {
        Intent bind = new Intent(RuntimeEnvironment.getApplication(), OldLoginByPhoneActivity.class)
                .putExtra("WX_UNION_ID_STRING_INTENT_EXTRA", "union-legacy-1");
        ActivityController<OldLoginByPhoneActivity> old = Robolectric.buildActivity(OldLoginByPhoneActivity.class, bind).setup();
        assertEquals(View.GONE, old.get().findViewById(R.id.third_party_login).getVisibility());
        old.newIntent(new Intent(RuntimeEnvironment.getApplication(), OldLoginByPhoneActivity.class));
        assertNull(field(old.get(), "wxUnionId"));
        assertEquals(View.VISIBLE, old.get().findViewById(R.id.third_party_login).getVisibility());
        ActivityController<LoginByPhoneActivity> phone = Robolectric.buildActivity(LoginByPhoneActivity.class,
                new Intent(bind).setClass(RuntimeEnvironment.getApplication(), LoginByPhoneActivity.class)).setup();
        phone.newIntent(new Intent(RuntimeEnvironment.getApplication(), LoginByPhoneActivity.class));
        assertNull(field(phone.get(), "wxUnionId"));
    }

    private String captchaId() throws Exception {
        return (String) field(login, "captchaId");
    }

    private static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }
}
