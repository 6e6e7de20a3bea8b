/*
 * Handles a token-login reply in the same way as the token-fetch callback. It also adds the mobile
 * number captured at construction to the JSON before reporting success with a login-complete
 * message.
 */
package com.unicom.xiaowo.login.callback;

import android.content.Context;
import android.text.TextUtils;

import com.unicom.xiaowo.login.net.ResponseListener;

import org.json.JSONObject;

final class TokenLoginCallback implements ResponseListener {

    private String mobile;
    private Context context;

    TokenLoginCallback(LoginHandler handler, String mobile, Context context) {
        this.mobile = mobile;
        this.context = context;
    }

    @Override
    public final void onResponse(int resultCode, String result) {
        if (resultCode == 1) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                String accessToken = jsonObject.optString("access_token");
                // These reads discard their results. The fields still travel inside the JSON
                // passed on as resultData.
                jsonObject.optString("refresh_token");
                jsonObject.optString("open_id");
                jsonObject.optString("expires_in");
                // mobile is added before the access_token check, so it appears in the success
                // payload. A failure reports the raw result string without it.
                jsonObject.put("mobile", mobile);
                if (!TextUtils.isEmpty(accessToken)) {
                    ResultDispatcher.getInstance().notifySuccess("登录成功", jsonObject.toString());
                } else {
                    ResultDispatcher.getInstance().notifyFailure(result);
                }
            } catch (Exception e) {
                ResultDispatcher.getInstance().notifyFailure("数据解析异常");
            }
        } else {
            ResultDispatcher.getInstance().notifyFailure("登录失败");
        }
    }
}
