/*
 * Walks the login screens as a user would. Each test starts from EntryActivity while logged out,
 * which must land on LoginActivity, then types a phone, asks for a code and fills the SMS verify
 * screen with the code the backend recorded. askCode and typeCode are shared steps. collect
 * gathers the verify view's EditTexts in layout order, so typeCode puts each digit in the matching
 * cell. Results are read from LoginManager's state, the token the backend issued, the next started
 * intent and the backend's call log.
 */
package com.zenvevel.login.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import com.zenvevel.route.OfoRouter;

import backend.BackendServer;
import so.ofo.labofo.R;
import so.ofo.labofo.Screens;
import so.ofo.labofo.TestBackend;
import so.ofo.labofo.activities.EntryActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Jobs B1 and B2: log in by phone number and the SMS code the backend sends; the code's own checks refuse bad input. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private static BackendServer backend;
    /**
     * The login screen, opened anew before each test.
     */
    private Activity login;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = TestBackend.get();
    }

    @Before
    public void openLogin() throws Exception {
        // Clearing first makes the entry screen route to login.
        LoginManager.getInstance().clearLoginData();
        Intent launch = new Intent(Intent.ACTION_MAIN)
                .setComponent(new ComponentName(RuntimeEnvironment.getApplication(), EntryActivity.class));
        login = Screens.start(launch, 3);
        assertEquals(LoginActivity.class, login.getClass());
    }

    @Test
    public void phoneAndSmsCodeLogIn() throws Exception {
        String phone = "13800138000";
        Activity verify = askCode(phone);
        // The test reads the code that the backend recorded for the phone.
        String code = backend.lastSmsCode(phone);
        assertNotNull(code);
        typeCode(verify, code);
        verify.findViewById(R.id.tv_login).performClick();

        // A successful login starts the next screen.
        Intent home = Screens.nextStarted();
        assertNotNull(home);
        assertTrue(LoginManager.getInstance().isLoggedIn());
        // The stored token must be the one the backend issued for this phone.
        assertEquals(backend.tokenOf(phone), LoginManager.getInstance().getToken());
    }

    @Test
    public void wrongCodeIsRefusedAndStaysLoggedOut() throws Exception {
        String phone = "13800138001";
        Activity verify = askCode(phone);
        String code = backend.lastSmsCode(phone);
        // Picks a code sure to differ from the real one: 1111 when the real code is 0000,
        // otherwise 0000.
        typeCode(verify, code.equals("0000") ? "1111" : "0000");
        verify.findViewById(R.id.tv_login).performClick();

        // An error toast marks the refusal.
        Screens.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertFalse(LoginManager.getInstance().isLoggedIn());
        // No screen is started after a wrong code.
        assertNull(Screens.nextStarted());
    }

    @Test
    public void shortPhoneNumberIsRefusedBeforeAnyRequest() throws Exception {
        ((EditText) login.findViewById(R.id.et_phone)).setText("13800");
        // Five digits are refused locally: nothing starts, and the backend has no code for that
        // number.
        login.findViewById(R.id.tv_get_code).performClick();
        assertNull(Screens.nextStarted());
        assertNull(backend.lastSmsCode("13800"));
    }

    /** Job B2: a carrier token handed over as the home screen does it logs in with one key. */
    @Test
    public void carrierTokenLogsInWithOneKey() throws Exception {
        String phone = "13800138002";
        // The route carries the masked number, a carrier token that the backend issued for the
        // phone, and operator 1, as the home hands them over.
        OfoRouter.getInstance().route("login")
                .withString(LoginActivity.EXTRA_PHONE_SCRIP, "138****8002")
                .withString(LoginActivity.EXTRA_ACCESS_TOKEN, backend.issueCarrierToken(phone))
                .withString(LoginActivity.EXTRA_OPERATOR, "1")
                .navigate(login);
        // The started intent is built into a full activity so the screen reads those extras.
        Activity quick = Robolectric.buildActivity(LoginActivity.class, Screens.nextStarted()).setup().get();
        // The screen shows the masked number for the user to confirm.
        assertTrue(Screens.texts(quick).contains("138****8002"));
        quick.findViewById(R.id.tv_quick_login).performClick();

        assertNotNull(Screens.nextStarted());
        // The one-key login goes through the quickLogin endpoint.
        assertTrue(backend.calls().contains("/ofo/Api/quickLogin"));
        assertEquals(backend.tokenOf(phone), LoginManager.getInstance().getToken());
    }

    private Activity askCode(String phone) throws Exception {
        ((EditText) login.findViewById(R.id.et_phone)).setText(phone);
        login.findViewById(R.id.tv_get_code).performClick();
        Intent next = Screens.nextStarted();
        assertNotNull(next);
        assertEquals(SmsVerifyActivity.class.getName(), next.getComponent().getClassName());
        // Building the activity from the started intent runs its full setup with that intent's
        // extras.
        return Robolectric.buildActivity(SmsVerifyActivity.class, next).setup().get();
    }

    /** Types the digits into the four cells of the screen's VerifyCodeInputView. */
    public static void typeCode(Activity verify, String code) {
        List<EditText> cells = new ArrayList<>();
        collect(verify.findViewById(R.id.view_verify_input), cells);
        // Cell i gets the code's i-th character, so a four-digit code fills cells 0 to 3.
        for (int i = 0; i < code.length(); i++) {
            cells.get(i).setText(String.valueOf(code.charAt(i)));
        }
    }

    private static void collect(View view, List<EditText> out) {
        // An EditText is taken without looking inside it; groups are searched child by child, so
        // the list follows layout order.
        if (view instanceof EditText) {
            out.add((EditText) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
