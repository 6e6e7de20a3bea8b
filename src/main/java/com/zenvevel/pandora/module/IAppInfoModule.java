/*
 * Declares the app-identity contract: build and device facts, request headers and user agent,
 * dialogs and pages opened from an Activity, and two network calls whose results arrive as RxJava
 * Singles of BaseResponse.
 */
package com.zenvevel.pandora.module;

import android.app.Activity;

import com.zenvevel.pandora.network.model.BaseResponse;

import io.reactivex.Single;

import java.util.HashMap;

public interface IAppInfoModule extends IModule {
    /**
     * The Single emits exactly one BaseResponse or one error to each subscriber.
     */
    Single<BaseResponse> fetchAppInfo(String value);

    String getAppKey();

    String getAppName();

    String getAppSecret();

    String getBuildTime();

    String getChannel();

    String getDeviceId();

    HashMap<String, String> getHeaders();

    String getUserAgent();

    String getVersionName();

    String setChannel(String channel);

    void checkUpdate(Activity activity, boolean showMask);

    String openWebPage(String url);

    boolean isDebug();

    void saveParam(String key, String value);

    void showAppInfoDialog(Activity activity);

    void showDialog(Activity activity, String msg, Runnable okRunnable);

    /**
     * Takes a URL and an int flag where fetchAppInfo takes one string, but it delivers its result
     * the same way, as a single BaseResponse or an error.
     */
    Single<BaseResponse> requestConfig(String url, int flag);

    /**
     * Opens a WeChat mini program (its user name and page path).
     */
    void jumpMiniProgram(String userName, String path);
}
