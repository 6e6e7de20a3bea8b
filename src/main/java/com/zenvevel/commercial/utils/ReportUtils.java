/*
 * Turns ad events (a click, a show, a splash load, or free-form JSON) into one parameter map each
 * and posts it through send. A successful post hands the server's answer to fireTrackingUrls,
 * which sends a GET to each returned url on the one shared OkHttpClient and reports each failed
 * url with the same parameters as strings. Each report is independent and asynchronous: nothing
 * waits for the post or the GETs, and errors are only logged or tracked, never thrown to the
 * caller.
 */
package com.zenvevel.commercial.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenvevel.commercial.api.CommercialApiUtils;
import com.zenvevel.commercial.model.BusinessAdsLogInfo;
import com.zenvevel.pandora.model.Point;
import com.zenvevel.pandora.utils.LogUtil;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Ad logs. Each report is posted to /ads/adLog (CommercialApiUtils.sendAdLog); the server answers
 * with the third-party tracking urls of that ad (BusinessAdsLogInfo.urls), which are then fired
 * one by one with a plain GET. A url that fails is reported through BusinessTrack.trackAdReportFail.
 */
public class ReportUtils {
    /**
     * Values of the "logType" parameter; fireTrackingUrls reads it back from the map so that
     * failure reports carry the same type.
     */
    public static final int LOG_TYPE_SHOW = 1;
    public static final int LOG_TYPE_CLICK = 2;
    public static final int LOG_TYPE_SPLASH_LOAD = 3;
    public static final int LOG_TYPE_INFO = 4;
    public static final int LOG_TYPE_AD_EVENT = 5;

    /**
     * One client is shared by every tracking request, so they reuse its connection pool and
     * threads.
     */
    private static OkHttpClient client;

    /**
     * Built lazily under the class lock, so two threads making the first call still create only
     * one client.
     */
    private static synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }

    /**
     * A click on an ad: clickUrl is the ad's click log info, elapsed the time the ad was on screen.
     * The points may be null when the view does not record them.
     */
    public static void reportAdTouch(String clickUrl, long elapsed, Point down, Point up, int width, int height, int type) {
        // Screen coordinates and sizes go as strings, while logType, adShowTimeMs and showPosition
        // stay numbers.
        HashMap<String, Object> params = new HashMap<>();
        params.put("logType", LOG_TYPE_CLICK);
        // A null log info becomes "" so the key is always present in the post.
        params.put("logInfo", clickUrl == null ? "" : clickUrl);
        params.put("adShowTimeMs", elapsed);
        if (down != null) {
            params.put("pressX", String.valueOf(down.x));
            params.put("pressY", String.valueOf(down.y));
        }
        if (up != null) {
            params.put("leaveX", String.valueOf(up.x));
            params.put("leaveY", String.valueOf(up.y));
        }
        params.put("adLocationWidth", String.valueOf(width));
        params.put("adLocationHeight", String.valueOf(height));
        params.put("showPosition", type);
        // The points and size travel on so the tracking urls' click placeholders can be filled
        // with the same touch.
        send(params, down, up, width, height);
    }

    /**
     * An ad was shown; from is "cache" or "online".
     */
    public static void reportCachedAdShow(String showUrl, String from, int type) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("logType", LOG_TYPE_SHOW);
        params.put("logInfo", showUrl == null ? "" : showUrl);
        // Only the exact value "cache" gives "true"; "online", null or anything else give "false".
        params.put("isCache", String.valueOf("cache".equals(from)));
        params.put("showPosition", type);
        send(params, null, null, 0, 0);
    }

    /**
     * Request and image load time of a splash ad; loadCost -1 means the image failed.
     */
    public static void reportSplashLoadTime(String showUrl, long requestCost, long loadCost, String adId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("logType", LOG_TYPE_SPLASH_LOAD);
        params.put("logInfo", showUrl == null ? "" : showUrl);
        params.put("slotId", "splash");
        params.put("adId", adId == null ? "" : adId);
        params.put("requestCostMs", requestCost);
        params.put("imageLoadMs", loadCost);
        // Derived from loadCost alone: 250 gives imageLoadMs 250 and true, while -1 gives -1 and
        // false.
        params.put("imageLoadSuccess", loadCost >= 0);
        send(params, null, null, 0, 0);
    }

    public static void reportInfoEvent(String json) {
        reportJson(json, LOG_TYPE_INFO);
    }

    public static void reportAdEvent(String json) {
        reportJson(json, LOG_TYPE_AD_EVENT);
    }

    private static void reportJson(String json, int logType) {
        HashMap<String, Object> params = null;
        try {
            // Gson parses a JSON object into the map with numbers as Double; a null or empty
            // string yields null, and malformed JSON throws and is logged.
            params = new Gson().fromJson(json, new TypeToken<HashMap<String, Object>>() {
            }.getType());
        } catch (Throwable e) {
            LogUtil.error(e, "report json error");
        }
        // Whether parsing failed or gave nothing, the event is still sent with just its logType.
        if (params == null) {
            params = new HashMap<>();
        }
        // Put after parsing, so it overrides any "logType" key in the JSON.
        params.put("logType", logType);
        send(params, null, null, 0, 0);
    }

    private static void send(final HashMap<String, Object> params, final Point down, final Point up,
                             final int width, final int height) {
        try {
            // Subscribing starts the post; the Disposable is not kept, so a post once started
            // cannot be cancelled from here.
            CommercialApiUtils.sendAdLog(params).subscribe(new SingleObserver<BusinessAdsLogInfo>() {
                @Override
                public void onSubscribe(Disposable d) {
                }

                @Override
                public void onSuccess(BusinessAdsLogInfo info) {
                    // Runs with the same map, points and size captured when the report was made.
                    fireTrackingUrls(info, params, down, up, width, height);
                }

                @Override
                public void onError(Throwable e) {
                    LogUtil.error(e, "ad log error");
                }
            });
        } catch (Throwable e) {
            // Catches anything sendAdLog or subscribe throw before the observer is reached.
            LogUtil.error(e, "ad log error");
        }
    }

    private static void fireTrackingUrls(BusinessAdsLogInfo info, HashMap<String, Object> params,
                                         Point down, Point up, int width, int height) {
        // No urls in the answer means the report ends here.
        if (info == null || info.urls == null) {
            return;
        }
        // Every parameter is copied as a string, for example logType 2 becomes "2"; server
        // trackingArguments then overwrite any key they share.
        final HashMap<String, String> extras = new HashMap<>();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            extras.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        if (info.trackingArguments != null) {
            extras.putAll(info.trackingArguments);
        }
        // The reporting methods always put an Integer here; a non-number would give 0.
        final int logType = toInt(params.get("logType"));
        // Each url is its own call, so one failing url does not stop the others.
        for (String rawUrl : info.urls) {
            if (TextUtils.isEmpty(rawUrl)) {
                continue;
            }
            // The "channel" tracking argument, or null when there is none, is passed along with
            // the touch points and size to fill the url's placeholders.
            final String url = CommercialCommonUtils.replaceClickPlaceholders(
                    info.trackingArguments == null ? null : info.trackingArguments.get("channel"),
                    rawUrl, down, up, width, height);
            try {
                client().newCall(new Request.Builder().url(url).get().build()).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        BusinessTrack.trackAdReportFail(extras, logType, url);
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        // A non-2xx answer counts as a failure too; the response is closed either
                        // way to free its connection.
                        if (!response.isSuccessful()) {
                            BusinessTrack.trackAdReportFail(extras, logType, url);
                        }
                        response.close();
                    }
                });
            } catch (Throwable e) {
                // Request.Builder.url throws on a malformed url; catching it here lets the
                // remaining urls still fire.
                BusinessTrack.trackAdReportFail(extras, logType, url);
            }
        }
    }

    /**
     * Fires one tracking url (a web page's businessAdTrack).
     */
    public static void fireUrl(final String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        try {
            client().newCall(new Request.Builder().url(url).get().build()).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // A failure here is reported without parameters and with type 0; a non-2xx
                    // answer is only closed.
                    BusinessTrack.trackAdReportFail(null, 0, url);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    response.close();
                }
            });
        } catch (Throwable e) {
            LogUtil.error(e, "fire url error");
        }
    }

    /**
     * Integer and Double both pass as Number; null or any other type gives 0.
     */
    private static int toInt(Object value) {
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        return 0;
    }
}
