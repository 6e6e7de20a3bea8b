/*
 * Sends commercial ad tracking events as GET requests to the track URL, merging device, app and
 * location parameters with per-event fields. Most public track methods build their fields inside a
 * Runnable handed to RxSchedulers.post and then call sendTrack. sendTrack returns early when no
 * user is logged in, URL-encodes each pair and fires the request on the io scheduler.
 * sendTrackWithExtra is the other path; it takes a ready-made query fragment instead of a map.
 * Response bodies are closed on success.
 */
package com.zenvevel.commercial.utils;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.zenvevel.commercial.R;
import com.zenvevel.commercial.splash.EntrySplashAdManager;
import com.zenvevel.map.model.CommonPosition;
import com.zenvevel.pandora.PandoraModule;
import com.zenvevel.pandora.location.LocationCache;
import com.zenvevel.pandora.model.UserInfoV4_user;
import com.zenvevel.pandora.network.OfoHttpClient;
import com.zenvevel.pandora.network.rxandroid.CommonSingleObserver;
import com.zenvevel.pandora.track.EventTrack;
import com.zenvevel.pandora.track.EventTrackSend;
import com.zenvevel.pandora.utils.LogUtil;
import com.zenvevel.pandora.utils.PreferencesManager;
import com.zenvevel.pandora.utils.RxSchedulers;
import com.zenvevel.pandora.utils.android.NetworkUtils;
import com.zenvevel.pandora.utils.common.ScreenUtils;
import com.selvania.analytics.sdk.util.DeviceInfo;

import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Response;

/**
 * 商业广告相关埋点：广告请求、展示、关闭等。
 */

public class BusinessTrack {
    /**
     * BUSINESS_AD_TRACK holds the track path; the host is the configured base url.
     */
    private static String resolveTrackUrl() {
        String path = PandoraModule.getContext().getString(R.string.BUSINESS_AD_TRACK);
        HttpUrl base = HttpUrl.parse(PandoraModule.getOfoConfigModule().getBaseUrl());
        // HttpUrl.resolve applies relative-reference rules to the path. If the base URL does not
        // parse or the result is invalid, the bare path is returned.
        HttpUrl resolved = base == null ? null : base.resolve(path);
        return resolved == null ? path : resolved.toString();
    }

    /**
     * @param properties 埋点需要上传的业务字段
     */
    public static void sendTrack(HashMap<String, String> properties) {
        // Returns before building anything when no user is logged in, so no event is sent.
        if (!PandoraModule.getLoginModule().isLoggedIn()) {
            return;
        }
        HashMap<String, String> commonParams = buildCommonParams();
        UserInfoV4_user userInfo = PandoraModule.getLoginModule().getUserInfo();
        // Event fields are added after the common ones, so an event key such as city replaces the
        // device value. time, and cid when a user is known, are written last and win over both.
        for (String key : properties.keySet()) {
            commonParams.put(key, properties.get(key));
        }
        commonParams.put("time", String.valueOf(System.currentTimeMillis()));
        if (userInfo != null) {
            commonParams.put("cid", userInfo.cid);
        }
        List<Map.Entry<String, String>> entries = new ArrayList<>(commonParams.entrySet());
        String trackUrl = resolveTrackUrl() + "?";
        // Entries are joined as key=value with keys and values URL-encoded. HashMap gives no fixed
        // parameter order.
        List<String> pairs = new ArrayList<>();
        for (Map.Entry<String, String> entry : entries) {
            pairs.add(Uri.encode(entry.getKey()) + "=" + Uri.encode(entry.getValue()));
        }
        String params = TextUtils.join("&", pairs);
        LogUtil.info("commercial track %s", params);
        // subscribeOn runs the request on the io scheduler. Only success is handled, and its
        // response body is closed.
        OfoHttpClient.getInstance().getAsync(trackUrl + params)
                .subscribeOn(Schedulers.io())
                .subscribe(new CommonSingleObserver<Response>() {
                    @Override
                    public void onSuccess(Response response) {
                        super.onSuccess(response);
                        if (response != null) {
                            response.body().close();
                        }
                    }
                });
    }

    /**
     * Built anew for each event. The fixed values are os android, clientType "1" and an empty
     * idfa, and city falls back to "unknown" when no position is cached.
     */
    private static HashMap<String, String> buildCommonParams() {
        HashMap<String, String> commonParams = new HashMap<>();
        commonParams.put("imei", DeviceInfo.getImei(PandoraModule.getContext()));
        commonParams.put("androidId", DeviceInfo.getAndroidId(PandoraModule.getContext()));
        commonParams.put("model", Build.MODEL);
        commonParams.put("vendor", Build.BRAND);
        commonParams.put("os", "android");
        commonParams.put("osVersion", Build.VERSION.RELEASE);
        commonParams.put("screenWidth", String.valueOf(ScreenUtils.getScreenWidth(PandoraModule.getContext())));
        commonParams.put("screenHeight", String.valueOf(ScreenUtils.getScreenHeight(PandoraModule.getContext())));
        commonParams.put("appVersion", PandoraModule.getOfoConfigModule().getAppVersion());
        CommonPosition position = LocationCache.getInstance().getPosition();
        commonParams.put("city", position == null ? "unknown" : position.getCityName());
        commonParams.put("connType", String.valueOf(NetworkUtils.toConnType(DeviceInfo.getNetworkType(PandoraModule.getContext()))));
        commonParams.put("clientType", "1");
        commonParams.put("imsi", DeviceInfo.getImsi(PandoraModule.getContext()));
        commonParams.put("idfa", "");
        return commonParams;
    }

    /**
     * Posts a "b2b" ACTIVE EventTrack. The try covers only posting the Runnable; anything thrown
     * later inside run falls outside it.
     */
    private static void sendEventTrack(HashMap<String, String> b2bInfo) {
        try {
            HashMap<String, String> finalB2bInfo = b2bInfo;
            RxSchedulers.post(new Runnable() {
                @Override
                public void run() {
                    EventTrack eventTrack = new EventTrack.Builder()
                            .setName("b2b")
                            .setB2bInfo(finalB2bInfo)
                            .setType(EventTrack.EventType.ACTIVE)
                            .build();

                    EventTrackSend.send(eventTrack);
                }
            });
        } catch (Throwable e) {
            LogUtil.error("commercial sendTrack %s", e);
        }

    }

    /**
     * Unlike sendTrack, the login check runs at call time and the rest is posted. The user id goes
     * under userIdMd5, and no caller map is merged.
     */
    private static void sendTrackWithExtra(final String extra) {
        if (!PandoraModule.getLoginModule().isLoggedIn()) {
            return;
        }
        RxSchedulers.post(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> commonParams = buildCommonParams();
                UserInfoV4_user userInfo = PandoraModule.getLoginModule().getUserInfo();
                commonParams.put("time", String.valueOf(System.currentTimeMillis()));
                if (userInfo != null) {
                    commonParams.put("userIdMd5", userInfo.cid);
                }
                List<Map.Entry<String, String>> entries = new ArrayList<>(commonParams.entrySet());
                String trackUrl = resolveTrackUrl() + "?";
                // TextUtils.join writes each entry through its toString, which is key=value for
                // HashMap entries, without encoding. extra is appended after "&" exactly as given,
                // so callers pass it already in query form.
                String params = TextUtils.join("&", entries) + "&" + extra;
                LogUtil.info("commercial track %s", params);
                OfoHttpClient.getInstance().getAsync(trackUrl + params)
                        .subscribeOn(Schedulers.io())
                        .subscribe(new CommonSingleObserver<Response>() {
                            @Override
                            public void onSuccess(Response response) {
                                super.onSuccess(response);
                                if (response != null) {
                                    response.body().close();
                                }
                            }
                        });
            }
        });
    }

    /**
     * Public passthrough to sendTrackWithExtra; extra must already be a query fragment.
     */
    public static void sendRawTrack(String extra) {
        sendTrackWithExtra(extra);
    }

    /**
     * 广告跳过埋点
     */
    public static void trackAdSkip(final String adId, final String slotId, final long timeSinceLastShow) {
        // Fields are built inside the posted Runnable, and sendTrack adds the common ones there.
        RxSchedulers.post(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> commonParams = new HashMap<>();
                commonParams.put("action", "adSkip");
                commonParams.put("adId", adId);
                commonParams.put("slotId", slotId);
                // The duration is the caller's value; the splash close path passes
                // EntrySplashAdManager.getTimeSinceLastShow.
                commonParams.put("adShowTimeMs", String.valueOf(timeSinceLastShow));
                sendTrack(commonParams);
            }
        });
    }

    /**
     * 开屏广告自动结束展示埋点
     */
    public static void trackAdAutoFinish(final String adId, final String pageName, String position) {
        RxSchedulers.post(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> commonParams = new HashMap<>();
                long lastShowTime = PreferencesManager.getInstance().getLong("BUSINESS_AD_LAST_SHOW_TIME", 0l);
                commonParams.put("action", "openScreenAdAutoFinish");
                commonParams.put("pageName", pageName);
                commonParams.put("position", position);
                commonParams.put("adId", adId);
                // Computed when the Runnable runs, from the saved last-show time; with none saved,
                // it is the whole epoch time.
                commonParams.put("adShowTimeMs", String.valueOf(System.currentTimeMillis() - lastShowTime));
                sendTrack(commonParams);
            }
        });
    }

    /**
     * 应用启动时的开屏广告缓存埋点
     *
     * @param launchType         launch类型，对于开屏统一为ad
     * @param isOnlyCache        是否只使用缓存
     * @param isOverShowInterval 是否超过展示间隔
     */
    public static void trackAppLaunchCache(String launchType,
                                           boolean isOnlyCache,
                                           boolean isOverShowInterval) {
        // These final copies let the anonymous Runnable read the parameters.
        final boolean onlyCache = isOnlyCache;
        final String _launchType = launchType;
        final boolean _isOverShowInterval = isOverShowInterval;

        RxSchedulers.post(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> commonParams = new HashMap<>();
                commonParams.put("action", "appLaunch");
                commonParams.put("launchType", _launchType);
                commonParams.put("appLaunchType", onlyCache ? "onlyCache" : "realTime");
                commonParams.put("pageName", "");
                commonParams.put("position", "");
                // Both cache flags are read when the Runnable runs, not when the method is called.
                // Reading them also updates EntrySplashAdManager's cached request id.
                commonParams.put("isCachedValid", EntrySplashAdManager.hasValidCachedImage() ? "yes" : "no");
                commonParams.put("isCachedAvailable", EntrySplashAdManager.getCachedAdInfo() != null ? "yes" : "no");
                commonParams.put("isOverShowInterval", _isOverShowInterval ? "yes" : "no");
                sendTrack(commonParams);
            }
        });
    }

    /**
     * 直接传入Requestid,slotIds
     */
    public static void trackAdRequest(final String adRequestId, final String slotIds, final long serverProcessTimeMs, final String result) {
        RxSchedulers.post(new Runnable() {
            @Override
            public void run() {

                HashMap<String, String> commonParams = new HashMap<>();
                commonParams.put("action", "adRequest");
                commonParams.put("adRequestId", adRequestId);
                commonParams.put("slotIds", slotIds);
                commonParams.put("result", result);
                commonParams.put("adServerProcessTimeMs", String.valueOf(serverProcessTimeMs));
                sendTrack(commonParams);
            }
        });
    }

    /**
     * 只上报动作名的埋点
     */
    public static void trackAction(final String actionName) {
        RxSchedulers.post(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> commonParams = new HashMap<>();
                commonParams.put("action", actionName);
                sendTrack(commonParams);
            }
        });
    }

    public static void trackAdShowFail(final String failReason) {
        RxSchedulers.post(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> commonParams = new HashMap<>();
                commonParams.put("action", "adShowFailReason");
                commonParams.put("showFailReason", failReason);
                sendTrack(commonParams);
            }
        });
    }

    /**
     * 落地页浏览埋点
     */
    public static void trackLandingPageView(String landingUrl, String status) {
        // landingUrl starts the fragment, so it follows the common parameters' "&" unencoded, with
        // action and status after it. Example: status "open" adds
        // &action=landingPageView&status=open.
        final StringBuilder params = new StringBuilder(landingUrl);
        params.append("&");
        params.append("action=").append("landingPageView");
        params.append("&");
        params.append("status=").append(status);
        sendTrackWithExtra(params.toString());
    }

    public static void trackAdReportFail(final HashMap<String, String> adExtras, final int logType, final String failedUrl) {
        RxSchedulers.post(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> commonParams = new HashMap<>();
                if (adExtras != null) {
                    // Extras are copied first, so action, logType and failedURLs overwrite any
                    // extra with the same name.
                    commonParams.putAll(adExtras);
                }
                commonParams.put("action", "adReportFail");
                commonParams.put("logType", String.valueOf(logType));
                commonParams.put("failedURLs", failedUrl);
                sendTrack(commonParams);
            }
        });
    }

    /**
     * Sends the same appLaunch event as trackAppLaunchCache, but the cache flags come from the
     * caller instead of being read from the cache.
     */
    public static void trackAppLaunch(final String launchType,
                                      final boolean isCachedAvliable,
                                      final boolean isCacheValid,
                                      final boolean isOnlyCache,
                                      final boolean isOverShowInterval) {
        RxSchedulers.post(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> commonParams = new HashMap<>();
                commonParams.put("action", "appLaunch");
                commonParams.put("launchType", launchType);
                commonParams.put("appLaunchType", isOnlyCache ? "onlyCache" : "realTime");
                commonParams.put("pageName", "");
                commonParams.put("position", "");
                commonParams.put("isCachedValid", isCacheValid ? "yes" : "no");
                commonParams.put("isCachedAvailable", isCachedAvliable ? "yes" : "no");
                commonParams.put("isOverShowInterval", isOverShowInterval ? "yes" : "no");
                sendTrack(commonParams);
            }
        });}
}
