/*
 * Pins down the rules of the response envelope. unwrap lifts a one-item Single of a BaseResponse
 * through SingleRequestOperator, and unwrapError lifts a failed Single; the TestObserver then
 * shows what came out. The first test covers codes and data, and the second covers how transport
 * exceptions are typed. The third covers which string resource, or which server message,
 * ErrorMessageFactory gives for each error type.
 */
package com.zenvevel.pandora.network;

import com.zenvevel.login.ui.LoginManager;
import com.zenvevel.pandora.R;
import com.zenvevel.pandora.network.exception.ErrorMessageFactory;
import com.zenvevel.pandora.network.exception.UnExpectedException;
import com.zenvevel.pandora.network.model.BaseResponse;
import com.zenvevel.pandora.network.rxandroid.SingleRequestOperator;

import io.reactivex.Single;
import io.reactivex.exceptions.CompositeException;
import io.reactivex.observers.TestObserver;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.CancellationException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import so.ofo.labofo.exceptions.LoginExpiredException;
import so.ofo.labofo.exceptions.NetworkConnectionException;
import so.ofo.labofo.exceptions.RequestIllegalException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Rules of the response envelope: what SingleRequestOperator unwraps or refuses, and the text ErrorMessageFactory shows for each error. */
@RunWith(RobolectricTestRunner.class)
public class ResponseRulesTest {

    /**
     * test() subscribes immediately, and Single.just emits synchronously, so the observer already
     * holds the result when returned.
     */
    private static TestObserver<String> unwrap(BaseResponse<String> response) {
        return Single.just(response).lift(new SingleRequestOperator<String>()).test();
    }

    private static TestObserver<String> unwrapError(Throwable e) {
        return Single.<BaseResponse<String>>error(e).lift(new SingleRequestOperator<String>()).test();
    }

    @Test
    public void successesUnwrapAndFailureCodesBecomeTypedErrors() {
        // Code 200 with data yields just the data, "v".
        unwrap(new BaseResponse<>(200, "ok", "v")).assertValue("v");
        // Only data is set on this response, and that alone is enough for it to unwrap to "d".
        BaseResponse<String> dataFormat = new BaseResponse<>();
        dataFormat.data = "d";
        unwrap(dataFormat).assertValue("d");
        // Code 200 without data is an error, not an empty success.
        unwrap(new BaseResponse<>(200, "empty", null)).assertError(UnExpectedException.class);
        // A code like 30005 keeps both its code and message on the UnExpectedException.
        TestObserver<String> refused = unwrap(new BaseResponse<>(30005, "bike broken", "v"));
        refused.assertError(e -> e instanceof UnExpectedException && ((UnExpectedException) e).getErrorCode() == 30005
                && "bike broken".equals(e.getMessage()));
        // Code 2000008 becomes LoginExpiredException directly.
        unwrap(new BaseResponse<>(2000008, "refresh expired", null)).assertError(LoginExpiredException.class);
        LoginManager.getInstance().clearLoginData(); // no refresh token: an expired token is a dead login
        // With the login data cleared, code 10003 also ends as LoginExpiredException.
        unwrap(new BaseResponse<>(10003, "token expired", null)).assertError(LoginExpiredException.class);
    }

    @Test
    public void transportErrorsAreTypedOnce() {
        // A timeout and an unknown host both become NetworkConnectionException.
        unwrapError(new SocketTimeoutException()).assertError(NetworkConnectionException.class);
        unwrapError(new UnknownHostException()).assertError(NetworkConnectionException.class);
        // Other failures such as a parse error become RequestIllegalException.
        unwrapError(new IllegalStateException("bad json")).assertError(RequestIllegalException.class);
        UnExpectedException typed = new UnExpectedException(new BaseResponse<>(1, "m", null));
        // An error that is already typed passes through; assertError(typed) requires that exact
        // error.
        unwrapError(typed).assertError(typed);
    }

    @Test
    public void errorsGiveTheUserTheirText() {
        assertEquals("bike broken", ErrorMessageFactory.getErrorMessage(
                new UnExpectedException(new BaseResponse<>(30005, "bike broken", null))));
        // An empty server message falls back to the unknown-error text.
        assertEquals(text(R.string.pandora_error_tip_unknown), ErrorMessageFactory.getErrorMessage(
                new UnExpectedException(new BaseResponse<>(30005, "", null))));
        assertEquals(text(R.string.pandora_error_tip_timeout),
                ErrorMessageFactory.getErrorMessage(new NetworkConnectionException(new SocketTimeoutException())));
        assertEquals(text(R.string.pandora_error_tip_no_network),
                ErrorMessageFactory.getErrorMessage(new NetworkConnectionException(new UnknownHostException())));
        // The LoginExpiredException is found even when it is listed second inside a
        // CompositeException.
        assertEquals(text(R.string.pandora_error_tip_login_expired), ErrorMessageFactory.getErrorMessage(
                new CompositeException(new IOException(), new LoginExpiredException("dead"))));
        assertEquals(text(R.string.pandora_error_tip_unknown),
                ErrorMessageFactory.getErrorMessage(new RequestIllegalException(new IllegalStateException())));
        // Cancellation yields null, so callers get no text to show.
        assertNull(ErrorMessageFactory.getErrorMessage(new CancellationException()));
    }

    /**
     * Reads the text from the running application's resources.
     */
    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
