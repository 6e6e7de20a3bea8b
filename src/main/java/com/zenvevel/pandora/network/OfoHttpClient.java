/*
 * Keeps one shared OkHttpClient, built on first use, for the whole app. Every request passes
 * through CommonHeaderInterceptor and then B2BSignInterceptor before it goes out, and names are
 * resolved through OkHttpDns. getAsync wraps a blocking call in a Single that sends the request
 * only when subscribed, and each subscription sends it again. The client holds no per-request
 * state, so callers on any thread can share it.
 */
package com.zenvevel.pandora.network;

import android.os.Build;
import android.text.TextUtils;

import com.zenvevel.pandora.PandoraModule;
import com.zenvevel.pandora.module.IAppInfoModule;
import com.zenvevel.pandora.module.ILoginModule;
import com.zenvevel.pandora.network.utils.HttpConstants;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import io.reactivex.Single;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The one OkHttp client of the app: common headers (token, source-*, the app-info module's
 * headers), the app's Dns, and plain downloads (getAsync) for patches, games, html cache and ad
 * tracking.
 */
public class OfoHttpClient {

    /**
     * The 15 s limit applies separately to connecting, reading and writing, so one slow call can
     * last longer than 15 s in total.
     */
    private static final int TIMEOUT_SECONDS = 15;

    private final OkHttpClient client;

    private OfoHttpClient() {
        // Interceptors run in the order they are added: the common headers go on first, so the
        // signing step receives the request with those headers already on it.
        client = new OkHttpClient.Builder()
                .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .dns(OkHttpDns.getInstance())
                .addInterceptor(new CommonHeaderInterceptor())
                .addInterceptor(new B2BSignInterceptor())
                .build();
    }

    /**
     * The Holder class is first loaded on this call, and the JVM makes that creation lazy and
     * thread-safe without locking.
     */
    public static OfoHttpClient getInstance() {
        return Holder.instance;
    }

    public OkHttpClient getClient() {
        return client;
    }

    /**
     * GET url; the Single emits the Response (the caller reads and closes its body), or fails
     * with the IOException / an IOException for a non-2xx status.
     */
    public Single<Response> getAsync(final String url) {
        // execute() blocks the calling thread, so the subscriber has to pick a background
        // scheduler.
        return Single.fromCallable(new Callable<Response>() {
            @Override
            public Response call() throws Exception {
                Response response = client.newCall(new Request.Builder().url(url).get().build()).execute();
                // The failed response is closed before the throw so its connection is released.
                // For example, a 404 becomes IOException("http 404 for <url>").
                if (!response.isSuccessful()) {
                    int code = response.code();
                    response.close();
                    throw new IOException("http " + code + " for " + url);
                }
                return response;
            }
        });
    }

    /**
     * Adds the common parameters as headers to every request.
     */
    static class CommonHeaderInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            // header() replaces any value already set under the same name, so each header set here
            // overrides one the caller put on the request.
            Request.Builder builder = chain.request().newBuilder();
            builder.header(HttpConstants.CommonParams.SOURCE_SYSTEM, HttpConstants.PLATFORM_NAME);
            builder.header(HttpConstants.CommonParams.SOURCE_MODEL, String.valueOf(Build.MODEL));
            IAppInfoModule appInfo = PandoraModule.getAppInfoModule();
            if (appInfo != null) {
                try {
                    String version = appInfo.getVersionName();
                    if (!TextUtils.isEmpty(version)) {
                        builder.header(HttpConstants.CommonParams.SOURCE_VERSION, version);
                    }
                    // These headers are added after the version header, so a map entry with the
                    // same name replaces it. Values are turned into text, for example Integer 3
                    // becomes "3".
                    Map<String, ?> headers = appInfo.getHeaders();
                    if (headers != null) {
                        for (Map.Entry<String, ?> e : headers.entrySet()) {
                            if (e.getKey() != null && e.getValue() != null) {
                                builder.header(e.getKey(), String.valueOf(e.getValue()));
                            }
                        }
                    }
                } catch (RuntimeException ignore) {
                    // app info not ready yet: send the request without those headers
                }
            }
            // The token lookup is outside the try, and a null login module or an empty token
            // simply sends no token header.
            ILoginModule login = PandoraModule.getLoginModule();
            if (login != null) {
                String token = login.getToken();
                if (!TextUtils.isEmpty(token)) {
                    builder.header(HttpConstants.CommonParams.TOKEN, token);
                }
            }
            return chain.proceed(builder.build());
        }
    }

    /**
     * JSON bodies of the ad / resource-query requests get their "as" signature
     * (HttpParamsSHA1ForB2B signs only those two paths and leaves other requests unchanged).
     */
    static class B2BSignInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            okhttp3.RequestBody body = request.body();
            // Only bodies whose media subtype is exactly "json" are read: "application/json;
            // charset=utf-8" matches, while form and multipart bodies pass unchanged.
            if (body == null || body.contentType() == null || !"json".equals(body.contentType().subtype())) {
                return chain.proceed(request);
            }
            // The body is copied into a buffer and read as UTF-8 text, so a new body has to be
            // built from that text afterwards.
            okio.Buffer buffer = new okio.Buffer();
            body.writeTo(buffer);
            String json = buffer.readUtf8();
            try {
                org.json.JSONObject signed = HttpParamsSHA1ForB2B.signParams(new org.json.JSONObject(json), request.url());
                request = request.newBuilder()
                        .method(request.method(), okhttp3.RequestBody.create(body.contentType(), signed.toString()))
                        .build();
            } catch (org.json.JSONException e) {
                // Text that is not a JSON object is sent as it was read, in a fresh body with the
                // same content type. For example, a top-level array "[1]" makes the JSONObject
                // constructor throw.
                request = request.newBuilder()
                        .method(request.method(), okhttp3.RequestBody.create(body.contentType(), json))
                        .build();
            }
            return chain.proceed(request);
        }
    }

    private static class Holder {
        static final OfoHttpClient instance = new OfoHttpClient();
    }
}
