/*
 * Gives page JavaScript access to native actions: WeChat and Alipay payment, clipboard, share
 * sheets and direct shares, title and close, external links, analytics, ad logging, logout,
 * settings, push status, update checks and device info. It builds on the `activity` and `webView`
 * fields that the superclass constructor fills. Methods that touch views or start activities post
 * their work with `activity.runOnUiThread`, because bridge calls arrive off the UI thread. Results
 * go back to the page through `webView.callJs`, using named JS functions such as `paySucc`,
 * `shareCallback`, `isOpenPush` and `getDeviceInfo`.
 */
package com.zenvevel.pandora.widget.webview;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.zenvevel.pandora.PandoraModule;
import com.zenvevel.pandora.R;
import so.ofo.labofo.adt.PreparePay;
import com.zenvevel.pandora.share.ShareListener;
import com.zenvevel.pandora.share.SocialShare;
import com.zenvevel.pandora.track.StatisticEvent;
import com.zenvevel.pandora.utils.LogUtil;
import com.zenvevel.pandora.utils.NonFatalException;
import com.zenvevel.pandora.utils.PreferencesManager;
import com.zenvevel.pandora.utils.WindowUtils;
import com.zenvevel.route.OfoRouter;

import java.io.IOException;

import so.ofo.social.share.SharePlatform;

/**
 * WebView JS调用原生方法服务接口。
 */
public class JsNativeHandler extends JsNoneAuthHandler {

    /**
     * One instance is handed to both payment paths, and the payment module decides when to run it.
     * It calls the page's `paySucc` function with no arguments.
     */
    private final Runnable paySuccessRunnable = new Runnable() {
        @Override
        public void run() {
            webView.callJs("paySucc");
        }
    };

    /**
     * @param webView {@link WebViewProxy} 实例
     */
    public JsNativeHandler(WebViewProxy webView) {
        super(webView);
    }

    /**
     * Sends a share status code to the page's `shareCallback` function as a string: 1 start, 2
     * complete, 3 cancel, 4 error. The null check skips the call when there is no WebView to
     * reach.
     */
    public void sendShareCallback(int callback) {
        if (webView != null) {
            webView.callJs("shareCallback", String.valueOf(callback));
        }
    }

    /**
     * Expects `param` to be JSON that maps onto `PreparePay`. If parsing fails, the `IOException`
     * is reported as non-fatal and no payment is started, so the page never gets `paySucc`.
     */
    @JavascriptInterface
    public void wxpay(@NonNull String param, float requestCode) {
        try {
            ObjectMapper objectMapper = new ObjectMapper();
            PreparePay preparePay = objectMapper.readValue(param, PreparePay.class);
            PandoraModule.getLoginModule().wxPay(preparePay, paySuccessRunnable);
        } catch (IOException e) {
            NonFatalException.report(e);
        }
    }

    @JavascriptInterface
    public void alipay(@NonNull String param, float requestCode) {
        // Unlike `wxpay`, the raw `param` string is passed through without parsing. The activity
        // is first run through `WindowUtils.findActivity` before it is given to the Alipay call.
        PandoraModule.getOfoConfigModule().aliPay(WindowUtils.findActivity(activity), param, paySuccessRunnable);
    }

    /**
     * This runs directly on the bridge thread, not posted to the UI thread. A confirmation toast
     * follows every copy.
     */
    @JavascriptInterface
    public void copyToClipboard(@NonNull String content) {
        ClipboardManager clipboardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("ofo", content);
        clipboardManager.setPrimaryClip(clipData);
        WindowUtils.showToast(R.string.copy_to_clipboard);
    }

    /**
     * Shows a share sheet limited to the platforms the page passes in. The listener maps each
     * share event to a `shareCallback` code. `super` is called first in each handler so the base
     * listener behaviour is kept.
     */
    @JavascriptInterface
    public void shareExtra(final String title, final String content, final String image, final String url, String iconStyle,final int[] platforms) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SocialShare.create().showShareSheet(title, content, image, url, SocialShare.SHARE_MODE_TEXT, platforms, activity, new ShareListener() {
                    @Override
                    public void onStart(SharePlatform platform) {
                        super.onStart(platform);
                        sendShareCallback(1);
                    }

                    @Override
                    public void onComplete(SharePlatform platform) {
                        super.onComplete(platform);
                        sendShareCallback(2);
                    }

                    @Override
                    public void onError(SharePlatform platform, Throwable t) {
                        super.onError(platform, t);
                        sendShareCallback(4);
                    }

                    @Override
                    public void onCancel(SharePlatform platform) {
                        super.onCancel(platform);
                        sendShareCallback(3);
                    }
                });
            }
        });
    }

    /**
     * Same flow as `shareExtra`, but it always offers `SocialShare.DEFAULT_PLATFORMS`.
     */
    @JavascriptInterface
    public void share(final String title, final String content, final String image, final String url) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SocialShare.create().showShareSheet(title, content, image, url, SocialShare.SHARE_MODE_TEXT, SocialShare.DEFAULT_PLATFORMS, activity, new ShareListener() {
                    @Override
                    public void onStart(SharePlatform platform) {
                        super.onStart(platform);
                        sendShareCallback(1);
                    }

                    @Override
                    public void onComplete(SharePlatform platform) {
                        super.onComplete(platform);
                        sendShareCallback(2);
                    }

                    @Override
                    public void onError(SharePlatform platform, Throwable t) {
                        super.onError(platform, t);
                        sendShareCallback(4);
                    }

                    @Override
                    public void onCancel(SharePlatform platform) {
                        super.onCancel(platform);
                        sendShareCallback(3);
                    }
                });
            }
        });
    }

    /**
     * The title change is posted to the UI thread because the bridge call arrives on another
     * thread.
     */
    @JavascriptInterface
    public void setTitle(final String title) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.setTitle(title);
            }
        });
    }

    /**
     * Finishing is posted to the UI thread, which closes the hosting activity along with the page.
     */
    @JavascriptInterface
    public void close() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.finish();
            }
        });
    }

    /**
     * The arguments are not used here: the method only shows a toast saying this version does not
     * support the feature.
     */
    @JavascriptInterface
    public void shareImg(int size, String title, String content, String image, String url){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WindowUtils.showToast("当前版本暂不支持此功能。");
            }
        });
    }

    @JavascriptInterface
    public void shareWeb(final int channel, final String title, final String content, final String image, final String url){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An unmatched channel keeps this default. For example, channel 99 shares to
                // WeChat Moments.
                SharePlatform sharePlatform = SharePlatform.WEIXIN_CIRCLE;
                switch (channel){
                    case SocialShare.SHARE_CHANNEL_WEIXIN:
                        sharePlatform = SharePlatform.WEIXIN;
                        break;
                    case SocialShare.SHARE_CHANNEL_WEIXIN_CIRCLE:
                        sharePlatform = SharePlatform.WEIXIN_CIRCLE;
                        break;
                    case SocialShare.SHARE_CHANNEL_QQ:
                        sharePlatform = SharePlatform.QQ;
                        break;
                    case SocialShare.SHARE_CHANNEL_QZONE:
                        sharePlatform = SharePlatform.QZONE;
                        break; 
                }
                // Shares straight to the chosen platform with no sheet, and reports progress
                // through the same 1–4 `shareCallback` codes.
                SocialShare.create().share(sharePlatform ,title, content, image, url, SocialShare.SHARE_MODE_TEXT, activity, new ShareListener() {
                    @Override
                    public void onStart(SharePlatform platform) {
                        super.onStart(platform);
                        sendShareCallback(1);
                    }

                    @Override
                    public void onComplete(SharePlatform platform) {
                        super.onComplete(platform);
                        sendShareCallback(2);
                    }

                    @Override
                    public void onError(SharePlatform platform, Throwable t) {
                        super.onError(platform, t);
                        sendShareCallback(4);
                    }

                    @Override
                    public void onCancel(SharePlatform platform) {
                        super.onCancel(platform);
                        sendShareCallback(3);
                    }
                });
            }
        });
    }

    @JavascriptInterface
    public void openExternal(final String url){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Opens the URL with the system VIEW action, outside this WebView. If no app can
                // handle the URI, `startActivity` throws.
                Intent intent = new Intent("android.intent.action.VIEW",
                        Uri.parse(url));
                activity.startActivity(intent);
            }
        });
    }

    /**
     * A null or empty `value` uses the three-argument `trackEvent`, and any other value goes
     * through `trackRawWeb`. Every `Throwable` is logged and swallowed so an analytics failure
     * never reaches the bridge caller.
     */
    @JavascriptInterface
    public void trackEvent(String event, String category, String action, String value) {
        try {
            if (TextUtils.isEmpty(value)) {
                StatisticEvent.trackEvent(event, category, action);
            } else {
                StatisticEvent.trackRawWeb(event, category, action, value);
            }
        } catch (Throwable t) {
            LogUtil.error(t, " trackEventweb exception!");
        }
    }

    /**
     * Forwards `appId` to the proxy on the bridge thread, without posting to the UI thread.
     */
    @JavascriptInterface
    public void popType(String appId) {
        webView.setPopType(appId);
    }

    @JavascriptInterface
    public void clearHistory(){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // History is cleared on the UI thread, which is where WebView methods must run.
                webView.clearHistory();
            }
        });
    }

    @JavascriptInterface
    public void jumpLogin(){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Logs out first and then finishes this screen, so the session is cleared before
                // the page goes away.
                PandoraModule.getLoginModule().logout();
                activity.finish();
            }
        });
    }

    @JavascriptInterface
    public void toSetting(){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Navigates to the "setting" route first, then finishes this activity.
                OfoRouter.getInstance().route("setting").navigate();
                activity.finish();
            }
        });
    }

    @JavascriptInterface
    public void getPushStatus(){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Reads the stored "getuiSwitch" flag and treats a missing value as true. The
                // result is sent to the page's `isOpenPush` function.
                boolean isOpenPush = PreferencesManager.getInstance().getBoolean("getuiSwitch", true);
                webView.callJs("isOpenPush", isOpenPush);
            }
        });
    }

    @JavascriptInterface
    public void toUpdate(){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The update check is skipped when no activity can be resolved.
                Activity currentActivity = WindowUtils.findActivity(activity);
                if (currentActivity != null) {
                    PandoraModule.getOfoConfigModule().checkUpdate(currentActivity);
                }
            }
        });
    }

    /**
     * Forwards the ad log to the commercial module on the bridge thread.
     */
    @JavascriptInterface
    public void adLog(int action, String adId,String logType){
        PandoraModule.getInstance().getCommercialModule().log(action, adId, logType);
    }

    @JavascriptInterface
    public void getDeviceInfo(final String[] fields) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Collects only the fields the page asked for and passes the result as a single
                // argument to the page's `getDeviceInfo` function.
                webView.callJs("getDeviceInfo",
                        new Object[]{PandoraModule.getInstance().getCommercialModule().collectDeviceInfo(fields)});
            }
        });
    }

    @JavascriptInterface
    public void businessAdTrack(String url) {
        // Hands the URL to the commercial module's business tracking, on the bridge thread.
        PandoraModule.getInstance().getCommercialModule().trackBusiness(url);
    }
}
