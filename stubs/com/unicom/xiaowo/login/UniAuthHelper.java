/*
 * Stand-in for com.unicom.xiaowo.login.UniAuthHelper of China Unicom's one-tap sign-in SDK, which no
 * package registry serves (the tree holds only part of that SDK). Own code, written from its one caller
 * (getInstance(activity).login(appId, appKey, listener)). There is no carrier gateway behind it: login
 * answers with a failure result that carries no resultData (no token, no number).
 */
package com.unicom.xiaowo.login;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class UniAuthHelper {
    private static UniAuthHelper instance;

    private UniAuthHelper() {
    }

    public static synchronized UniAuthHelper getInstance(Context context) {
        if (instance == null) {
            instance = new UniAuthHelper();
        }
        return instance;
    }

    public void login(String appId, String appKey, ResultListener listener) {
        if (listener == null) {
            return;
        }
        JSONObject result = new JSONObject();
        try {
            result.put("resultCode", 1);
            result.put("resultMsg", "China Unicom sign-in is not available");
        } catch (JSONException ignored) {
        }
        listener.onResult(result.toString());
    }
}
