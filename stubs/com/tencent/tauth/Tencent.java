/*
 * Stand-in for com.tencent.tauth.Tencent of the QQ open SDK, which no package registry serves.
 * Own code, written from the callers (createInstance, isSessionValid, login, logout,
 * onActivityResultData). There is no QQ server behind it: login asks the QQ app (package
 * com.tencent.mobileqq, action ACTION_LOGIN) for an answer with request code 11101, the code the callers'
 * onActivityResult waits for; the answer (EXTRA_RESPONSE, JSON text with openid and access_token) comes back
 * through onActivityResultData. Without a QQ app, or without an answer, the listener hears an error or a cancel;
 * no session is kept.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
    public static final int ERROR_NOT_AVAILABLE = -1;
    public static final int REQUEST_LOGIN = 11101;
    public static final String ACTION_LOGIN = "com.tencent.tauth.action.LOGIN";
    public static final String EXTRA_RESPONSE = "response";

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
        Intent ask = new Intent(ACTION_LOGIN).setPackage("com.tencent.mobileqq")
                .putExtra("appid", appId).putExtra("scope", scope);
        try {
            activity.startActivityForResult(ask, REQUEST_LOGIN);
            return 0;
        } catch (ActivityNotFoundException e) {
            if (listener != null) {
                listener.onError(new UiError(ERROR_NOT_AVAILABLE, "QQ sign-in is not available", "appId=" + appId));
            }
            return ERROR_NOT_AVAILABLE;
        }
    }

    public void logout(Context context) {
    }

    /** The QQ app's login answer goes to the listener; anything else is reported as cancelled. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (listener == null) {
            return false;
        }
        String answer = data == null ? null : data.getStringExtra(EXTRA_RESPONSE);
        if (requestCode != REQUEST_LOGIN || resultCode != Activity.RESULT_OK || answer == null) {
            listener.onCancel();
            return true;
        }
        try {
            listener.onComplete(new JSONObject(answer));
        } catch (JSONException e) {
            listener.onError(new UiError(ERROR_NOT_AVAILABLE, "QQ answer unreadable", answer));
        }
        return true;
    }
}
