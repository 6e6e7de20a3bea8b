/*
 * Converts the precheck response into listener codes: a null or empty body gives 2 with "", and
 * anything else gives 1 with the body. Session state is cleared first in both cases.
 */
package com.unicom.xiaowo.login.net;

import android.text.TextUtils;

import com.unicom.xiaowo.login.util.Logger;
import com.unicom.xiaowo.login.util.Session;

/**
 * 监听预取号返回
 */
final class PrecheckCallback implements Callback2 {
    private ResponseListener response;

    PrecheckCallback(LoginManager owner, ResponseListener response) {
        this.response = response;
    }

    @Override
    public final void onResult(String res) {
        Logger.info("precheck:" + res);
        Session.getInstance().clear();

        if (TextUtils.isEmpty(res)) {
            response.onResponse(2, "");
        } else {
            response.onResponse(1, res);
        }

    }
}
