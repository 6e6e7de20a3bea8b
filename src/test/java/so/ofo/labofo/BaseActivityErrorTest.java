package so.ofo.labofo;

import com.zenvevel.pandora.network.exception.UnExpectedException;
import com.zenvevel.pandora.network.model.BaseResponse;

import io.reactivex.exceptions.CompositeException;

import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import so.ofo.labofo.activities.profile.PrePhoneNumberChangeActivity;
import so.ofo.labofo.exceptions.TokenExpiredException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** BaseActivity.handleError: the server's refusal is shown and the screen stays; an expired token leaves a login-only screen. */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityErrorTest {

    @Test
    public void refusalIsShownAndExpiredTokenLeavesLoginOnlyScreen() {
        BaseActivity screen = Robolectric.buildActivity(PrePhoneNumberChangeActivity.class).setup().get();
        screen.handleError(new UnExpectedException(new BaseResponse<>(30005, "bike broken", null)));
        assertEquals("bike broken", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        // as a failed token refresh delivers it: wrapped with the error the retry test threw
        screen.handleError(new CompositeException(new IOException(), new TokenExpiredException()));
        assertEquals(screen.getString(com.zenvevel.pandora.R.string.pandora_error_tip_login_expired),
                ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }
}
