/*
 * Gives this library the host app's server URLs, page addresses, build facts and a few actions
 * (login, permission step, data fetches). Code here reaches them through this interface without
 * depending on the app module.
 */
package com.zenvevel.pandora.config;

import android.app.Activity;

import com.zenvevel.pandora.network.model.BaseResponse;

import java.util.HashMap;

import io.reactivex.Single;

/**
 * The app's hosts, pages and settings as the labofo side supplies them (implemented by
 * so.ofo.labofo.modules.ConfigModule): the older twin of IOfoConfigModule.
 */
public interface ConfigProvider {

    String getUserUrl();
    String getAdsUrl();
    String getCommercialB2bUrl();
    /**
     * Takes the value as a String and returns the URL built from it.
     */
    String buildUrl(String urlStringRes);
    boolean isNewVersion();
    String getWalletUrl();
    String getHelpTitle();
    String getHelpUrl();
    String getEnterpriseDetailUrl();
    String getMyEnterpriseTitle();
    String getAccountSecurityUrl();
    String getOauthUrl();
    String getJoinWithBikeUrl();
    void startLogin(Activity activity);
    /**
     * command is the work to run for activity after the permission step.
     */
    void runAfterPermission(Activity activity, String permission, Runnable command);
    /**
     * Header name to value, as a HashMap.
     */
    HashMap<String, String> getHeaders();
    /**
     * Results come back as an RxJava Single, so callers subscribe and handle success or error on
     * that stream.
     */
    Single<BaseResponse> fetchData(String url);
    /**
     * Same fetch as fetchData, with an int type added.
     */
    Single<BaseResponse> fetchDataWithType(String url, int type);
    boolean isLoggedIn();
    void setSwitch(Activity activity, boolean hasFocus);
    String getYouzanUrl();
    String getBaseUrl();
    String getMapUrl();
    String getOrderUrl();
    String getDepositUrl();
    String getActivityUrl();
    String getPathUrl();
    String getConfigUrl();
    String getCacheUrl();
    String getLogUrl();
    boolean isNotProduction();
    boolean isProduction();
    String getAppChannel();
    String getProjectName();
    String getPackageName();
    int getVersionCode();
    String getVersionName();
    /**
     * The authority a FileProvider needs to build content URIs for files shared with other apps.
     */
    String getFileProviderAuthority();
}
