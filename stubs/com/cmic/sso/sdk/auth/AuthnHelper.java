/*
 * Stand-in for com.cmic.sso.sdk.auth.AuthnHelper of China Mobile's one-tap sign-in SDK, which no package
 * registry serves. Own code, written from the one caller (HomePresenter): getPhoneInfo asks for the number
 * prefetch, mobileAuth for the sign-in token, getNetworkType for the network/operator info and delScrip
 * clears cached data.
 * There is no carrier gateway behind it: token requests answer with a failure result that holds no
 * token or phone number, and the operator info is empty.
 */
package com.cmic.sso.sdk.auth;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthnHelper {
    private static AuthnHelper instance;

    private AuthnHelper() {
    }

    public static synchronized AuthnHelper getInstance(Context context) {
        if (instance == null) {
            instance = new AuthnHelper();
        }
        return instance;
    }

    public void getPhoneInfo(String appId, String appKey, TokenListener listener) {
        answerUnavailable(listener);
    }

    public void mobileAuth(String appId, String appKey, TokenListener listener) {
        answerUnavailable(listener);
    }

    public JSONObject getNetworkType(Context context) {
        return new JSONObject();
    }

    public void delScrip(String appId) {
    }

    private static void answerUnavailable(TokenListener listener) {
        if (listener == null) {
            return;
        }
        JSONObject result = new JSONObject();
        try {
            result.put("resultCode", "-1");
            result.put("desc", "China Mobile sign-in is not available");
        } catch (JSONException ignored) {
        }
        listener.onGetTokenComplete(result);
    }
}
