/*
 * Rewrites the request URL's scheme-and-host prefix through AppConfigUtils.onApiHost and appends
 * the request's query parameters. It then sends a GET with one OkHttp client shared by all tasks.
 * On the OkHttp callback thread it parses the body with Gson into the response class. Exactly one
 * of onSuccess or onFailure is then posted to the main thread through this task's handler, so
 * subclasses may touch views.
 */
package so.ofo.labofo.wxapi.http;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.io.IOException;

import so.ofo.labofo.config.AppConfigUtils;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Runs an {@link ApiRequest} off the main thread and reports the parsed reply, or a failure, on
 * the main thread.
 */
public abstract class ApiTask<T> {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    protected abstract void onSuccess(T response);

    protected abstract void onFailure();

    public void execute(final ApiRequest<T> request) {
        // The sign-in web API's host follows the API host setting (AppConfigUtils.onApiHost) too.
        Uri url = Uri.parse(request.url);
        String host = url.getScheme() + "://" + url.getAuthority() + "/";
        Uri.Builder builder = Uri.parse(AppConfigUtils.onApiHost(host) + request.url.substring(host.length())).buildUpon();
        if (request.params != null) {
            // Each name is added with its first value only. Parameters already in request.url stay
            // as they are.
            for (String name : request.params.getQueryParameterNames()) {
                builder.appendQueryParameter(name, request.params.getQueryParameter(name));
            }
        }
        Request httpRequest = new Request.Builder().url(builder.build().toString()).get().build();
        CLIENT.newCall(httpRequest).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                postFailure();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // An HTTP error or a missing body is a failure. A present body is closed so the
                // connection is released.
                if (!response.isSuccessful() || response.body() == null) {
                    if (response.body() != null) {
                        response.body().close();
                    }
                    postFailure();
                    return;
                }
                final T result;
                // Gson reports malformed JSON as a RuntimeException, which becomes onFailure
                // instead of reaching the caller. body().string() reads and closes the body.
                try {
                    result = new Gson().fromJson(response.body().string(), request.responseClass);
                } catch (RuntimeException e) {
                    postFailure();
                    return;
                }
                // The parsed result is handed to onSuccess on the main thread; a null result from
                // Gson is passed on as it is.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onSuccess(result);
                    }
                });
            }
        });
    }

    private void postFailure() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                onFailure();
            }
        });
    }
}
