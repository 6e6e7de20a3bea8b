/*
 * Handles the server reply to an access-code request. On success it parses the JSON envelope,
 * decrypts its data field with the device key, URL-decodes it, and passes the mobile number and
 * access code to the login handler for the token request. Every other outcome ends in a failure
 * report through the shared ResultDispatcher: a nonzero code, a parse or decrypt error, or a
 * transport failure.
 */
package com.unicom.xiaowo.login.callback;

import android.content.Context;
import android.text.TextUtils;

import com.unicom.xiaowo.login.crypto.AesCrypto;
import com.unicom.xiaowo.login.net.ResponseListener;
import com.unicom.xiaowo.login.util.DeviceInfo2;
import com.unicom.xiaowo.login.util.Logger;

import java.net.URLDecoder;

import org.json.JSONObject;

final class AccessCodeCallback implements ResponseListener {

    private LoginHandler handler;
    private Context context;

    AccessCodeCallback(LoginHandler decryptHandler, Context context) {
        this.handler = decryptHandler;
        this.context = context;
    }

    @Override
    public final void onResponse(int resultCode, String result) {
        // resultCode 1 marks a delivered response. Any other value is a transport failure, and its
        // result text is forwarded when it is present.
        if (resultCode == 1) {
            try {
                JSONObject object = new JSONObject(result);
                String code = object.optString("code");
                String msg = object.optString("msg");
                String responseData = object.optString("data");
                // Only the code string "0" counts as success; otherwise the server's msg becomes
                // the failure text.
                if ("0".equals(code)) {
                    // decryptAes returns null on the crypto errors it catches. URLDecoder.decode
                    // then throws on null, which lands in the catch below as a parse failure.
                    String data = AesCrypto.decryptAes(responseData, DeviceInfo2.getKey());
                    data = URLDecoder.decode(data, "UTF-8");
                    Logger.log("data decrypted");
                    JSONObject responseObject = new JSONObject(data);
                    String mobile = responseObject.optString("mobile");
                    String accessCode = responseObject.optString("accessCode");
                    handler.sendGetAccessTokenRequest(context, mobile, accessCode);
                } else {
                    ResultDispatcher.getInstance().notifyFailure(msg);
                }
            } catch (Exception e) {
                ResultDispatcher.getInstance().notifyFailure("数据解析异常");
            }
        } else {
            if (TextUtils.isEmpty(result)) {
                ResultDispatcher.getInstance().notifyFailure("网络请求失败");
            } else {
                ResultDispatcher.getInstance().notifyFailure(result);
            }
        }
    }
}
