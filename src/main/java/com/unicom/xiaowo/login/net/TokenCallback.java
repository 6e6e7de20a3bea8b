/*
 * Converts the token response into listener codes: a null or empty body gives 2 with "", and
 * anything else gives 1 with the body. Unlike the precheck callback, it leaves Session untouched.
 */
package com.unicom.xiaowo.login.net;

import android.text.TextUtils;

import com.unicom.xiaowo.login.util.Logger;

final class TokenCallback implements Callback2 {
    private ResponseListener response;

    TokenCallback(LoginManager owner, ResponseListener response) {
        this.response = response;
    }

    @Override
    public final void onResult(String res) {
        Logger.info("getToken:" + res);

        if (TextUtils.isEmpty(res)) {
            response.onResponse(2, "");
        } else {
            response.onResponse(1, res);
        }

    }
}
