/*
 * Provides the bridge methods available without login: picking and uploading an image as a data
 * URI, returning the position in two formats, and showing or hiding the back control. The
 * `activity` and `webView` fields are shared with subclasses. The one-argument constructor
 * resolves the activity from the WebView's context. The no-argument constructor leaves both fields
 * null, and the methods dereference them, so the one-argument form is required before any bridge
 * call. Position and image results come back asynchronously through `webView.callJs`.
 */
package com.zenvevel.pandora.widget.webview;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.util.Base64;
import android.webkit.JavascriptInterface;

import com.zenvevel.map.model.CommonPosition;
import com.zenvevel.pandora.activities.base.BaseActivity;
import com.zenvevel.pandora.activities.base.SubBaseActivity;
import com.zenvevel.pandora.neogeo.PositioningHub;
import com.zenvevel.pandora.utils.LocateHelper;
import com.zenvevel.pandora.utils.LogUtil;
import com.zenvevel.pandora.utils.WindowUtils;
import com.zenvevel.pandora.utils.android.TakeImage;

import java.io.ByteArrayOutputStream;

/**
 * WebView JS调用原生方法服务接口。
 */
public class JsNoneAuthHandler {

    protected Activity activity;
    protected WebViewProxy webView;
    /**
     * Kept in a field so the result listener can reach the same `TakeImage` that started the pick.
     * Each `imageUpload` call replaces it.
     */
    private TakeImage imagePicker;

    public JsNoneAuthHandler() {

    }

    /**
     * @param webView {@link WebViewProxy} 实例
     */
    public JsNoneAuthHandler(WebViewProxy webView) {
        this.webView = webView;
        this.activity = WindowUtils.findActivity(webView.getContext());
    }

    /**
     * 上传图片
     */
    @JavascriptInterface
    public void imageUpload() {
        // Only `BaseActivity` hosts are supported. Any other host just logs, and the page receives
        // no callback.
        if (activity instanceof BaseActivity) {
            BaseActivity baseActivity = (BaseActivity) activity;
            imagePicker = new TakeImage(baseActivity, new PreferenceManager.OnActivityResultListener() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    // The picker must process the activity result before `compressPickedImage` has
                    // an image to read.
                    imagePicker.onActivityResult(requestCode, resultCode, data, null);
                    ByteArrayOutputStream byteArrayOutputStream = imagePicker.compressPickedImage();
                    if (null != byteArrayOutputStream) {
                        StringBuilder sb = new StringBuilder();
                        // `NO_WRAP` keeps the Base64 text on one line, so the data URI passes to
                        // JS as a single string. When nothing is picked, no callback is sent, and
                        // the listener still returns true.
                        sb.append("data:image/jpeg;base64,").append(Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.NO_WRAP));
                        webView.callJs("imageUpload", sb.toString());
                    }
                    return true;
                }
            });
            // The source sheet is UI, so it is shown on the UI thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    imagePicker.showImageSourceSheet(false);
                }
            });
        } else {
            LogUtil.info("this activity not support upload image, please confirm activity is extends from OfoBaseActivity!");
        }
    }

    /**
     * Js获取地理位置信息
     */
    @JavascriptInterface
    public void geolocation(boolean isHighAccuracy) {
        // Sends latitude, longitude, accuracy, altitude and speed to the page's `geolocation`
        // function as five separate arguments. The call is posted to the UI thread first.
        PositioningHub.CallbackOnce worker = new PositioningHub.CallbackOnce() {
            @Override
            public void onPosition(@NonNull final CommonPosition position) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        webView.callJs("geolocation",
                                position.getLatitude(),
                                position.getLongitude(),
                                position.getAccuracy(),
                                position.getAltitude(),
                                position.getSpeed());
                    }
                });
            }
        };
        // A true flag uses `requestOnce`, and a false flag registers through `addCallbackOnce`.
        if (isHighAccuracy) {
            PositioningHub.getInstance().requestOnce(worker);
        } else {
            PositioningHub.getInstance().addCallbackOnce(worker);
        }
    }

    @JavascriptInterface
    public void showBack(){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // `SubBaseActivity` is checked first so it uses its own navigation icon. Other
                // `BaseActivity` hosts toggle the action bar's home-as-up, and any other activity
                // is left unchanged.
                if (activity instanceof SubBaseActivity) {
                    ((SubBaseActivity) activity).showNavigationIcon();
                }else if (activity instanceof BaseActivity) {
                    ((BaseActivity) activity).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                }
            }
        });
    }

    @JavascriptInterface
    public void hideBack(){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Mirrors `showBack`, with the same type checks in the same order.
                if (activity instanceof SubBaseActivity) {
                    ((SubBaseActivity) activity).hideNavigationIcon();
                }else if (activity instanceof BaseActivity) {
                    ((BaseActivity) activity).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                }
            }
        });
    }

    /**
     * Same positioning flow as `geolocation`, but the whole position goes to the page's
     * `receiveLocation` function as one JSON string from `LocateHelper.toJson`.
     */
    @JavascriptInterface
    public void getLocation(boolean isHighAccuracy) {
        PositioningHub.CallbackOnce worker = new PositioningHub.CallbackOnce() {
            @Override
            public void onPosition(@NonNull final CommonPosition position) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        webView.callJs("receiveLocation", LocateHelper.toJson(position));
                    }
                });
            }
        };
        if (isHighAccuracy) {
            PositioningHub.getInstance().requestOnce(worker);
        } else {
            PositioningHub.getInstance().addCallbackOnce(worker);
        }
    }
}
