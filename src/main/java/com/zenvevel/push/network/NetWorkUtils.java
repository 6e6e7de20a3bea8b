/*
 * Sends JSON POST requests through one shared OkHttp client and hands the response back as an
 * RxJava Single. postJson builds the request lazily: nothing is serialized or sent until the
 * Single is subscribed, and each subscription makes its own blocking call.
 */
package com.zenvevel.push.network;

import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSOkHttp3Instrumentation;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

@NBSInstrumented
public class NetWorkUtils {

    /**
     * Shared by every request. Connect, write and read each time out after 20 seconds, and a
     * timeout reaches the subscriber as an IOException.
     */
    final static OkHttpClient client = NBSOkHttp3Instrumentation.builderInit()
            .connectTimeout(20, TimeUnit.SECONDS)
            .writeTimeout(20, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .build();

    public static Single<Response> postJson(final String url, final HashMap<String, Object> params) {
        return Single.create(new SingleOnSubscribe<Response>() {
            @Override
            public void subscribe(SingleEmitter<Response> e) throws Exception {
                try {
                    MediaType JSON = MediaType.parse("application/json; charset=utf-8");
                    Gson gson = new Gson();
                    // params are serialized to JSON with Gson, and the body carries the JSON media
                    // type even though it is created through FormBody.
                    RequestBody body = FormBody.create(JSON, NBSGsonInstrumentation.toJson(gson, params));
                    Request request = new Request.Builder().url(url)
                            .post(body).build();
                    // execute() blocks the subscribing thread, so callers pick the thread with
                    // subscribeOn. The subscriber receives the open Response and must close its
                    // body.
                    Response response = client.newCall(request).execute();
                    if (null != response) {
                        e.onSuccess(response);
                    } else {
                        e.onError(new RuntimeException("response is null"));
                    }
                } catch (IOException ex) {
                    // Network and timeout failures go to onError instead of escaping from
                    // subscribe.
                    e.onError(ex);
                }
            }
        });
    }
}
