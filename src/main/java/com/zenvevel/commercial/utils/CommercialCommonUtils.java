/*
 * Handles the app side of commercial ads: preloading ad data, reacting to ad clicks, filling click
 * URL placeholders, and small device, timing, query and clipboard helpers. A click runs from
 * onAdClick or handleAdClick. It then goes either to downloadAndOpen, which first fetches a JSON
 * descriptor, or straight to openUrlIntent or the in-app commercial web page. openUrlIntent falls
 * back to that web page with the backup URL when launching an external handler throws. The user
 * agent and device id are computed once, when the class is first loaded, so PandoraModule's
 * context must already be available then.
 */
package com.zenvevel.commercial.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebSettings;

import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.zenvevel.commercial.R;
import com.zenvevel.commercial.api.CommercialApiUtils;
import com.zenvevel.commercial.dialogad.PopUpAdsManager;
import com.zenvevel.commercial.model.BusinessAdsInfo;
import com.zenvevel.commercial.model.BusinessAdsRequest;
import com.zenvevel.commercial.model.DownloadAdInfo;
import com.zenvevel.commercial.splash.EntrySplashAdManager;
import com.zenvevel.pandora.PandoraModule;
import com.zenvevel.pandora.activities.base.BaseActivity;
import com.zenvevel.pandora.model.Point;
import com.zenvevel.pandora.model.commercial.AdDetail;
import com.zenvevel.pandora.network.OfoHttpClient;
import com.zenvevel.pandora.network.rxandroid.CommonSingleObserver;
import com.zenvevel.pandora.utils.DeviceUtils;
import com.zenvevel.pandora.utils.LogUtil;
import com.zenvevel.pandora.utils.PreferencesManager;
import com.zenvevel.pandora.utils.UrlUtil;
import com.zenvevel.route.OfoRouter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

import okhttp3.Response;

public class CommercialCommonUtils {

    /**
     * Request type sent with preload requests, as opposed to whatever type normal ad requests
     * carry.
     */
    private static final int cacheReqType = 2;
    private static final String tencentChannel = "tencent";
    /**
     * Static initializers run at class load, so these values are fixed for the process and
     * getUserAgent and getDeviceId return them without recomputing.
     */
    private static String userAgent = buildUserAgent();
    private static String deviceId = DeviceUtils.getMacAddress(PandoraModule.getContext());

    /**
     * Does nothing unless the user is logged in. On success the splash part of the response goes
     * to the splash cache and the pop-up part to PopUpAdsManager, both on the main thread. A null
     * response or an error changes neither.
     */
    public static void preloadAds(String[] slots) {
        if (PandoraModule.getLoginModule().isLoggedIn()) {
            LogUtil.info("push.. for start commercial cache ");
            BusinessAdsRequest adsRequest = new BusinessAdsRequest(slots);
            adsRequest.reqType = cacheReqType;
            CommercialApiUtils.fetchBusinessAd(adsRequest)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new CommonSingleObserver<BusinessAdsInfo>() {
                        @Override
                        public void onSuccess(BusinessAdsInfo businessAdsInfo) {
                            super.onSuccess(businessAdsInfo);
                            if (businessAdsInfo != null) {
                                EntrySplashAdManager.cacheAdInfo(businessAdsInfo.splash);
                                PopUpAdsManager.getInstance().updateAds(businessAdsInfo.popUp);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                        }
                    });
        }
    }

    /**
     * An empty or null url is ignored. With no adDetail the defaults are: allow other apps, no
     * download step, empty backup URL, and webview deep links allowed.
     */
    public static void handleAdClick(final Activity activity, final String url, final String param, AdDetail adDetail) {
        if (!TextUtils.isEmpty(url)) {
            boolean openOtherApp = true;
            boolean isDownload = false;//是否需要下载之后再打开
            String targetUrl = "";//点击适配url,解析deeplink 如果失败,跳转此链接
            boolean supportWebViewDeepLink = true;//当跳应用失败,会走到webView的时候,是否use webview loading deeplink:http/https link
            if (adDetail != null) {
                openOtherApp = adDetail.toOtherApps;
                supportWebViewDeepLink = adDetail.isAllowWebViewLoadDeeplink;
                // adType 2 takes the download path and skips every branch below, including the APK
                // confirmation dialog.
                if (adDetail.adType == 2) {//当adType为2时,需要点击后下载,然后再打开落地页
                    isDownload = true;
                }
                targetUrl = adDetail.backupTargetUrl;
            }

            if (isDownload) {
                downloadAndOpen(activity, url, param, targetUrl, supportWebViewDeepLink);
            } else {
                // An APK link asks the user first; only the positive button launches it. With
                // toOtherApps false, APK and non-web links fall through to the in-app web page
                // instead.
                if (openOtherApp && UrlUtil.isApkUrl(url)) {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle(R.string.download_title);
                    builder.setMessage(R.string.download_text);
                    builder.setNegativeButton(R.string.download_no,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    builder.create().dismiss();
                                }
                            });

                    // Copies into final locals so the anonymous click listener can capture them.
                    final String finalTargetUrl = targetUrl;
                    final boolean finalSupportWebViewDeepLink = supportWebViewDeepLink;
                    builder.setPositiveButton(R.string.download_yes,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    openUrlIntent(activity, url, param, finalTargetUrl, finalSupportWebViewDeepLink);
                                }
                            });
                    builder.show();
                } else if (openOtherApp && UrlUtil.isNotWebUrl(url)) {
                    openUrlIntent(activity, url, param, targetUrl, supportWebViewDeepLink);
                } else {
                    // Everything that is not launched externally opens in the commercial web
                    // route, with the tracking param and the deep-link flag passed as extras.
                    OfoRouter.getInstance()
                            .route("/main/commercial-web")
                            .withString("EXTRA_COMMON_WEBVIEW_URL", url)
                            .withString("COMMERCIAL_WEB_PARAM", param)
                            .withBoolean("IS_SUPPORT_DEEP_LINK", supportWebViewDeepLink)
                            .navigate();
                }
            }
        }
    }

    /**
     * The url here is a descriptor endpoint, not the final link. The network call and JSON parse
     * run on the io scheduler, and the result is handled on the main thread.
     */
    private static void downloadAndOpen(final Activity activity, String url, final String param, final String targetUrl, final boolean supportWebViewDeepLink) {
        OfoHttpClient.getInstance().getAsync(url).filter(new Predicate<Response>() {
            @Override
            public boolean test(Response response) throws Exception {
                return isSuccessful(response);
            }

            private boolean isSuccessful(Response response) throws Exception {
                // Unsuccessful responses are closed before being filtered out, since map never
                // sees them to consume the body.
                if (response != null && !response.isSuccessful()) {
                    response.close();
                }
                return response != null && response.isSuccessful();
            }
        }).map(new Function<Response, DownloadAdInfo>() {
            @Override
            public DownloadAdInfo apply(Response response) throws Exception {
                return parseDownloadAdInfo(response);
            }

            private DownloadAdInfo parseDownloadAdInfo(Response response) throws Exception {
                Gson gson = new Gson();
                String jsonAdInfo = response.body().string();
                return NBSGsonInstrumentation.fromJson(gson, jsonAdInfo, DownloadAdInfo.class);
            }
        }).subscribeOn(Schedulers.io()).toSingle().observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSingleObserver<DownloadAdInfo>() {
                    @Override
                    public void onSuccess(DownloadAdInfo downloadAdInfo) {
                        super.onSuccess(downloadAdInfo);
                        // Only ret 0 with a data object and a non-empty dstlink leads anywhere;
                        // any other result is dropped silently.
                        if (downloadAdInfo.ret == 0 && downloadAdInfo.data != null) {
                            String downloadUrl = downloadAdInfo.data.dstlink;
                            if (!TextUtils.isEmpty(downloadUrl)) {
                                if (downloadAdInfo.data.clickid != null) {
                                    // Example: dstlink "dl?cid=__CLICK_ID__" with clickid "abc"
                                    // becomes "dl?cid=abc". A null clickid leaves the placeholder
                                    // in place.
                                    downloadUrl = downloadUrl.replace("__CLICK_ID__", downloadAdInfo.data.clickid);
                                }
                                openUrlIntent(activity, downloadUrl, param, targetUrl, supportWebViewDeepLink);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }


    /**
     * Launches the url in an external handler, in a fresh task that clears any existing one.
     */
    private static void openUrlIntent(final Activity activity, final String url, final String param, String targetUrl, boolean supportWebViewDeepLink) {
        try {
            final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            if (activity == null) {
                // Without an activity the application context is used; FLAG_ACTIVITY_NEW_TASK lets
                // a non-activity context start an activity.
                PandoraModule.getContext().startActivity(intent);
            } else {
                activity.startActivity(intent);
            }
            // Reached only if startActivity returned without throwing, so success is tracked only
            // for a launched handler.
            BusinessTrack.trackLandingPageView(param, "success");
        } catch (Throwable e) {
            // Any failure, such as no app handling the url, falls back to the in-app web page.
            // This happens only when targetUrl is non-empty and a web URL; otherwise the click
            // ends silently and nothing is tracked.
            if (!TextUtils.isEmpty(targetUrl) && !UrlUtil.isNotWebUrl(targetUrl)) {
                OfoRouter.getInstance()
                        .route("/main/commercial-web")
                        .withString("EXTRA_COMMON_WEBVIEW_URL", targetUrl)
                        .withString("COMMERCIAL_WEB_PARAM", param)
                        .withBoolean("IS_SUPPORT_DEEP_LINK", supportWebViewDeepLink)
                        .navigate();
            }
        }

    }

    /**
     * A null or empty url always returns "". Substitution happens only for the tencent channel
     * with both touch points present; other channels get the url back unchanged. Example: down
     * (10,20), up (12,22), width 300 and height 200 turn "__DOWN_X__" into "10" and "__HEIGHT__"
     * into "200".
     */
    public static String replaceClickPlaceholders(String channel, String url, Point down, Point up, int width, int height) {
        if (TextUtils.isEmpty(url)) {
            url = "";
        } else {
            if (tencentChannel.equals(channel) && down != null && up != null) {
                url = url.replace("__DOWN_X__", String.valueOf(down.x))
                        .replace("__DOWN_Y__", String.valueOf(down.y))
                        .replace("__UP_X__", String.valueOf(up.x))
                        .replace("__UP_Y__", String.valueOf(up.y))
                        .replace("__WIDTH__", String.valueOf(width))
                        .replace("__HEIGHT__", String.valueOf(height));
            }
        }
        return url;
    }

    /**
     * Above API 17 the WebView default user agent is used. On older versions, or if that call
     * throws, the http.agent system property is used instead.
     */
    public static String buildUserAgent() {
        String userAgent;
        try {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
                userAgent = WebSettings.getDefaultUserAgent(PandoraModule.getContext().getApplicationContext());
            } else {
                userAgent = readSystemUserAgent();
            }
        } catch (Throwable e) {
            userAgent = readSystemUserAgent();
        }
        return userAgent;
    }

    public static String getUserAgent() {
        return userAgent;
    }

    public static String getDeviceId() {
        return deviceId;
    }

    /**
     * Returns "" only if reading the property throws; an unset property gives null.
     */
    private static String readSystemUserAgent() {
        String userAgent = "";
        try {
            userAgent = System.getProperty("http.agent");
        } catch (Exception e) {

        }
        return userAgent;
    }

    public static void saveTimestamp(String key) {
        PreferencesManager.getInstance().put(key, System.currentTimeMillis());
    }

    /**
     * Pairs with saveTimestamp under the same key. Example: saved at 1000 ms and called at 4000 ms
     * returns 3000.
     */
    public static long elapsedSince(String key) {
        long start = PreferencesManager.getInstance().getLong(key);
        return System.currentTimeMillis() - start;
    }

    /**
     * Adds pairs to the map passed in and returns that same map, not a copy; values are stored as
     * strings. A piece without "=" throws on kv[1], and the catch stops the loop. For "a=1&b&c=3",
     * a is added and c is not. With "a=1=2", only "1" is kept as the value.
     */
    public static HashMap<String, Object> appendQueryParams(HashMap<String, Object> baseParams, String query) {
        HashMap<String, Object> params = baseParams;
        try {
            if (!TextUtils.isEmpty(query)) {
                String[] queryArray = query.split("&");
                for (String q : queryArray) {
                    String[] kv = q.split("=");
                    params.put(kv[0], kv[1]);
                }
            }
        } catch (Throwable ex) {

        }
        return params;
    }

    /**
     * 复制到剪切板
     */
    public static void copyToClipboard(boolean isOpen, String command) {
        // Nothing is copied when isOpen is false. A failure is logged and not rethrown.
        if (isOpen) {
            try {
                ClipboardManager clipboard = (ClipboardManager) PandoraModule.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("ofo", command);
                clipboard.setPrimaryClip(clip);
                LogUtil.info("paymentCommand %s", "success");
            } catch (Throwable throwable) {
                LogUtil.error("paymentCommand %s", true);
            }
        }
    }

    /**
     * A null event is ignored. HashMap entries print as "key=value", so the param becomes
     * "adId=…&slotId=…", in the map's iteration order. It is sent along for tracking and to the
     * web page.
     */
    public static void onAdClick(BaseActivity activity, AdDetail mEvent) {
        if (mEvent != null) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("adId", mEvent.adId);
            params.put("slotId", mEvent.slotId);
            String appendQueryStr = TextUtils.join("&", params.entrySet());
            handleAdClick(activity, mEvent.targetUrl, appendQueryStr, mEvent);
        }
    }
}
