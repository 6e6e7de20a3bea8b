/*
 * Maps a failure to the text shown to the user. It unwraps the failure first, then tests it
 * against error kinds in a fixed order, where the first match wins. The texts come from string
 * resources through PandoraModule's context, so any of them is null while no context is set.
 */
package com.zenvevel.pandora.network.exception;

import android.content.Context;
import android.text.TextUtils;

import com.zenvevel.pandora.PandoraModule;
import com.zenvevel.pandora.R;

import io.reactivex.exceptions.CompositeException;

import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.CancellationException;

import retrofit2.HttpException;
import so.ofo.labofo.exceptions.LoginExpiredException;
import so.ofo.labofo.exceptions.NetworkConnectionException;
import so.ofo.labofo.exceptions.OfoRuntimeException;
import so.ofo.labofo.exceptions.TokenExpiredException;

/**
 * Turns a request error into the text shown to the user: the server's msg for an
 * UnExpectedException, a fixed text for connection, timeout and login errors, nothing for a
 * cancelled request.
 */
public class ErrorMessageFactory {

    private ErrorMessageFactory() {
    }

    /**
     * Unpacks a CompositeException (a failed retry delivers the original error together with the
     * one the retry test threw) to the first typed error in it.
     */
    public static Throwable convert(Throwable e) {
        // Example: a CompositeException of [SocketTimeoutException, TokenExpiredException] returns
        // the TokenExpiredException. One of [IOException, IllegalStateException] returns the
        // IOException, as the first inner error.
        if (e instanceof CompositeException) {
            Throwable first = null;
            for (Throwable inner : ((CompositeException) e).getExceptions()) {
                if (first == null) {
                    first = inner;
                }
                if (inner instanceof OfoRuntimeException || inner instanceof LoginExpiredException
                        || inner instanceof TokenExpiredException) {
                    return inner;
                }
            }
            // An empty composite is returned as it came.
            return first != null ? first : e;
        }
        return e;
    }

    public static Throwable transformException(Throwable e) {
        return convert(e);
    }

    public static String getErrorMessage(Throwable throwable) {
        Throwable e = convert(throwable);
        // A null error or a cancelled request yields null, so the caller shows nothing.
        if (e == null || e instanceof CancellationException) {
            return null;
        }
        // This test comes before the OfoRuntimeException one because UnExpectedException extends
        // it, and its message is the server's msg.
        if (e instanceof UnExpectedException) {
            String msg = e.getMessage();
            return TextUtils.isEmpty(msg) ? text(R.string.pandora_error_tip_unknown) : msg;
        }
        // A NetworkConnectionException is judged by its cause. For example, one wrapping a
        // SocketTimeoutException gives the timeout text, while a bare NetworkConnectionException
        // falls through to the no-network text.
        Throwable cause = e instanceof NetworkConnectionException && e.getCause() != null ? e.getCause() : e;
        if (cause instanceof SocketTimeoutException) {
            return text(R.string.pandora_error_tip_timeout);
        }
        // retrofit2 HttpException, which is a non-2xx reply, also gets the no-network text here.
        if (e instanceof NetworkConnectionException || cause instanceof UnknownHostException
                || cause instanceof ConnectException || cause instanceof SocketException
                || cause instanceof HttpException) {
            return text(R.string.pandora_error_tip_no_network);
        }
        if (e instanceof LoginExpiredException || e instanceof TokenExpiredException) {
            return text(R.string.pandora_error_tip_login_expired);
        }
        // An OfoRuntimeException shows its own message only when it has one and wraps no cause.
        // One that wraps a cause gets the unknown text.
        if (e instanceof OfoRuntimeException && !TextUtils.isEmpty(e.getMessage())
                && e.getCause() == null) {
            return e.getMessage();
        }
        return text(R.string.pandora_error_tip_unknown);
    }

    /**
     * create and getMessage are aliases that return exactly what getErrorMessage returns.
     */
    public static String create(Throwable e) {
        return getErrorMessage(e);
    }

    public static String getMessage(Throwable e) {
        return getErrorMessage(e);
    }

    private static String text(int resId) {
        Context context = PandoraModule.getContext();
        return context == null ? null : context.getString(resId);
    }
}
