/*
 * Stand-in for com.tencent.tauth.Tencent of the QQ open SDK, which no package registry serves.
 * Own code, written from the callers (createInstance, isSessionValid, login, logout,
 * onActivityResultData). There is no QQ app or QQ server behind it: no session is ever valid, and a
 * login attempt answers the listener with an error at once, so no sign-in is ever reported as done.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class Tencent {
    public static final int ERROR_NOT_AVAILABLE = -1;

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public boolean isSessionValid() {
        return false;
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        if (listener != null) {
            listener.onError(new UiError(ERROR_NOT_AVAILABLE, "QQ sign-in is not available", "appId=" + appId));
        }
        return ERROR_NOT_AVAILABLE;
    }

    public void logout(Context context) {
    }

    /** A result that reaches the app without QQ behind it is reported as cancelled. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (listener != null) {
            listener.onCancel();
        }
        return true;
    }
}
