package com.zenvevel.pandora.network;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

import io.reactivex.Single;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit factory of every module's API interface. The base URL is the host the config module
 * gives for the API (AppApiConfig, filled from the BuildConfig URL maps of the environment), so
 * pointing the environment at another server moves every API with it.
 */
public class OfoHttpService {

    private static final Map<String, Retrofit> RETROFITS = new ConcurrentHashMap<>();

    private OfoHttpService() {
    }

    public static <T> T createService(String baseUrl, Class<T> service) {
        return getRetrofit(baseUrl).create(service);
    }

    /**
     * Form POST to a full URL; emits the raw Response (the caller reads and closes its body).
     */
    public static Single<Response> postFormAsync(final String url, final HashMap<String, String> params) {
        return Single.fromCallable(new Callable<Response>() {
            @Override
            public Response call() throws Exception {
                FormBody.Builder body = new FormBody.Builder();
                if (params != null) {
                    for (Map.Entry<String, String> e : params.entrySet()) {
                        if (e.getKey() != null && e.getValue() != null) {
                            body.add(e.getKey(), e.getValue());
                        }
                    }
                }
                Request request = new Request.Builder().url(url).post(body.build()).build();
                return OfoHttpClient.getInstance().getClient().newCall(request).execute();
            }
        });
    }

    private static Retrofit getRetrofit(String baseUrl) {
        if (TextUtils.isEmpty(baseUrl)) {
            throw new IllegalArgumentException("no host configured for this api");
        }
        String url = baseUrl.endsWith("/") ? baseUrl : baseUrl + "/";
        Retrofit retrofit = RETROFITS.get(url);
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(url)
                    .client(OfoHttpClient.getInstance().getClient())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
            RETROFITS.put(url, retrofit);
        }
        return retrofit;
    }
}
