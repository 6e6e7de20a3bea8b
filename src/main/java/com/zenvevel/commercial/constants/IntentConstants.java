/*
 * Keys for Intent extras that carry a web view URL, a deep-link flag, enterprise info, web
 * parameters, an ad detail and a flag asking the receiver to check for an ad pop-up.
 */
package com.zenvevel.commercial.constants;

public class IntentConstants {

    /**
     * Intent传递的URL
     */
    public static final String extraCommonWebviewUrl = "EXTRA_COMMON_WEBVIEW_URL";

    /**
     * 是否需要支持DeepLink跳转
     */
    public static final String isSupportDeepLink = "IS_SUPPORT_DEEP_LINK";

    /**
     * 企业信息
     */
    public static final String enterpriseInfo = "ENTERPRISE_INFO";

    public static final String commercialWebParam = "COMMERCIAL_WEB_PARAM";

    /**
     * intent传递广告详情
     */
    public static final String adDetail = "AD_DETAIL";

    /**
     * intent判断是否要检测广告弹窗
     */
    public static final String intentCheckAdPopup = "INTENT_CHECK_AD_POPUP";
}
