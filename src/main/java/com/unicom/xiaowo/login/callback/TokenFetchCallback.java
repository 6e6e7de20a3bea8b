/*
 * Handles a token-fetch reply. A parsable response with a non-empty access_token is reported as
 * success, with the whole JSON as data. Otherwise ResultDispatcher reports a failure carrying the
 * raw response, a parse-error message or a generic login-failure message.
 */
package com.unicom.xiaowo.login.callback;

import android.content.Context;
import android.text.TextUtils;

import com.unicom.xiaowo.login.net.ResponseListener;

import org.json.JSONObject;

final class TokenFetchCallback implements ResponseListener {


    private Context context;

    /**
     * The handler argument is not kept; only the context is stored.
     */
    TokenFetchCallback(LoginHandler handler, Context context) {
        this.context = context;
    }

    @Override
    public final void onResponse(int resultCode, String result) {
        if (resultCode == 1) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                String accessToken = jsonObject.optString("access_token");
                if (!TextUtils.isEmpty(accessToken)) {
                    ResultDispatcher.getInstance().notifySuccess("获取token成功", jsonObject.toString());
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
