/*
 * Fetches a QQ user's profile. getUserInfo builds the graph url from the access token, the app id
 * read from resources and the open id, then enqueues the request on a shared OkHttpClient.
 * JsonResponseCallback turns a successful body into a JSONObject and hands it to the caller's
 * callback. On a network failure, an unsuccessful status or unparseable JSON, the caller's
 * callback is never called.
 */
package com.zenvevel.login.ui.qqapi;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.zenvevel.login.R;
import com.zenvevel.pandora.PandoraModule;
import com.zenvevel.pandora.common.Callback;
import com.zenvevel.pandora.utils.LogUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * QQ OpenAPI calls made with the token of a QQ login. The reply reaches the callback through
 * JsonResponseCallback, off the main thread.
 */
public class QQRestApi {

    private static final String USER_INFO_URL = "https://graph.qq.com/user/get_user_info";

    /**
     * Created on the first getUserInfo call and reused for later requests.
     */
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
        client.newCall(new Request.Builder().url(url).build()).enqueue(new JsonResponseCallback(callback));
    }

    @NBSInstrumented
    private static final class JsonResponseCallback implements okhttp3.Callback {
        /**
         * Raw Callback type; it receives the parsed JSONObject through onResult.
         */
        final Callback resultCallback;

        JsonResponseCallback(Callback callback) {
            this.resultCallback = callback;
        }

        @Override
        public void onFailure(Call call, IOException e) {
            // The error is logged and nothing reaches resultCallback.
            LogUtil.error(e.toString());
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            // A non-2xx reply closes the body and throws, so the caller gets no result.
            if (!response.isSuccessful()) {
                String message = response.toString();
                response.close();
                throw new IOException(message);
            }
            try {
                // The body string is read once here; a JSONException is rethrown below as an
                // IOException.
                JSONObject object = NBSJSONObjectInstrumentation.init(response.body().string());
                this.resultCallback.onResult(object);
                return;
            } catch (JSONException e) {
                throw new IOException(e);
            }
        }
    }
}
