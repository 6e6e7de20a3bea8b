/*
 * Walks the two-step phone change. The phone route opens a screen whose button leads to the change
 * screen, which is prefilled with the logged-in number. The old number is verified with the SMS
 * code the backend recorded, then the new number is typed and verified the same way. Success is
 * judged on the backend, by which number holds a login token.
 */
package com.zenvevel.usercenter;

import android.app.Activity;
import android.widget.EditText;

import com.zenvevel.route.OfoRouter;
import com.zenvevel.usercenter.ui.PhoneNumberChangeActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;
import so.ofo.labofo.Screens;
import so.ofo.labofo.TestBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job I2: the phone route leads to the change screen; the old number's SMS code, then the new one's, move the account. */
@RunWith(RobolectricTestRunner.class)
public class PhoneChangeTest {

    private static BackendServer backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = TestBackend.get();
    }

    @Test
    public void phoneChangesWithBothSmsCodes() throws Exception {
        TestBackend.logIn("13600136002");
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the screens the login itself started
        }
        OfoRouter.getInstance().route("phone").navigate();
        Activity pre = Screens.start(Screens.nextStarted(), 0);
        pre.findViewById(R.id.btn_change_phone).performClick();
        final Activity change = Screens.start(Screens.nextStarted(), 0);
        assertEquals(PhoneNumberChangeActivity.class, change.getClass());
        EditText phone = (EditText) change.findViewById(R.id.phone_number_input);
        assertEquals("13600136002", phone.getText().toString());

        change.findViewById(R.id.get_verify_code).performClick();
        // After asking for a code, the test waits for submit to become enabled, then types the
        // code the backend last sent to that number.
        assertTrue(Screens.waitFor(() -> change.findViewById(R.id.submit_button).isEnabled()));
        ((EditText) change.findViewById(R.id.verify_code_input)).setText(backend.lastSmsCode("13600136002"));
        change.findViewById(R.id.submit_button).performClick();
        // The number field turning enabled marks that the old number was accepted and a new one
        // can be typed.
        assertTrue(Screens.waitFor(phone::isEnabled));

        phone.setText("13600136003");
        change.findViewById(R.id.get_verify_code).performClick();
        assertTrue(Screens.waitFor(() -> change.findViewById(R.id.submit_button).isEnabled()));
        ((EditText) change.findViewById(R.id.verify_code_input)).setText(backend.lastSmsCode("13600136003"));
        change.findViewById(R.id.submit_button).performClick();
        assertTrue(Screens.waitFor(() -> backend.tokenOf("13600136003") != null));
        // The token moves with the account: the new number has one and the old number has none.
        assertNull(backend.tokenOf("13600136002"));
    }
}
