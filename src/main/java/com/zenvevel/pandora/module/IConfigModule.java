/*
 * Declares read-only app configuration: page URLs, the current city, feature switches and a retry
 * count. It adds a few Activity-bound actions and two network calls that return a Single of
 * BaseResponse. IOfoConfigModule extends it and redeclares many of these getters.
 */
package com.zenvevel.pandora.module;

import android.app.Activity;

import com.zenvevel.pandora.network.model.BaseResponse;

import io.reactivex.Single;

import java.util.HashMap;

public interface IConfigModule extends IModule {

    String getCityCode();

    String getCityName();

    String getHelpUrl();

    String getPrivacyUrl();

    String getTermsUrl();

    String getFeedbackUrl();

    String getWalletUrl();

    String getRechargeUrl();

    String getMallUrl();

    String getSupportUrl();

    String getLoginUrl();

    String getShareUrl();

    String getInviteUrl();

    String getCouponUrl();

    String getRedPacketUrl();

    String getTripUrl();

    String getRideUrl();

    String getLostFoundUrl();

    String getGroupUrl();

    String getCustomerServiceUrl();

    String getLiveUrl();

    String getParkingUrl();

    String getMapUrl();

    String getDownloadUrl();

    String getUpdateUrl();

    boolean isSplashEnabled();

    boolean isPushEnabled();

    boolean isNewUserFlow();

    boolean isDebugMode();

    boolean isDarkMode();

    /**
     * Returns an int count; negative or zero values are not excluded by this type.
     */
    int getRetryCount();

    String getAppLinkUrl();

    String getAgreementUrl();

    void navigateSettings(Activity activity);

    void showConfirm(Activity activity, String message, Runnable callback);

    /**
     * Needs an Activity, so callers must have a live screen at hand, not only an application
     * context.
     */
    void setLocationEnabled(Activity activity, boolean enable);

    Single<BaseResponse> checkVersion(String versionName);

    /**
     * The retryCount argument comes from the caller, though getRetryCount offers a configured
     * value.
     */
    Single<BaseResponse> requestConfigList(String url, int retryCount);

    String getConfigValue(String key);

    /**
     * Declared as HashMap, not Map, so callers get a concrete mutable type.
     */
    HashMap<String, String> getExtraParams();
}
