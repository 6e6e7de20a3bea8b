package com.zenvevel.login.ui.qqapi;

import com.zenvevel.login.R;
import com.zenvevel.pandora.PandoraModule;
import com.zenvevel.pandora.common.Callback;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONObject;

/**
 * QQ OpenAPI calls made with the token of a QQ login. The reply reaches the callback through
 * QQRestApi$1, off the main thread.
 */
public class QQRestApi {

    private static final String USER_INFO_URL = "https://graph.qq.com/user/get_user_info";

    private static OkHttpClient client;

    /**
     * The QQ user's profile (nickname, figureurl_qq_1, ...). A null token or open id throws
     * IllegalArgumentException.
     */
    public static void getUserInfo(String accessToken, String openId, Callback<JSONObject> callback) {
        if (accessToken == null || openId == null) {
            throw new IllegalArgumentException("QQ access token and open id are required");
        }
        HttpUrl url = HttpUrl.parse(USER_INFO_URL).newBuilder()
                .addQueryParameter("access_token", accessToken)
                .addQueryParameter("oauth_consumer_key", PandoraModule.getContext().getString(R.string.QQ_APP_ID))
                .addQueryParameter("openid", openId)
                .build();
        if (client == null) {
            client = new OkHttpClient();
        }
        client.newCall(new Request.Builder().url(url).build()).enqueue(new QQRestApi$1(callback));
    }
}
