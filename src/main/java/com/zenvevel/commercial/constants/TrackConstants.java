/*
 * Field names and fixed values for ad tracking records, covering press and release coordinates,
 * slot size, ad id, fail reasons, timings, cache state, and page and launch names. Several
 * constants share one value, so two different names may compare equal.
 */
package com.zenvevel.commercial.constants;

public class TrackConstants {

    /**
     * pressX and pressY pair with leaveX and leaveY below, one pair for the press point and one
     * for the release point.
     */
    public static final String pressX = "pressX";

    public static final String pressY = "pressY";

    public static final String leaveX = "leaveX";

    public static final String leaveY = "leaveY";

    public static final String adLocationWidth = "adLocationWidth";

    public static final String adLocationHeight = "adLocationHeight";

    public static final String position = "position";

    public static final String adId = "adId";

    public static final String adShowFailReason = "adShowFailReason";

    public static final String realTime = "realTime";

    public static final String interval = "interval";

    public static final String isOverShowInterval = "isOverShowInterval";

    public static final String showFailReason = "showFailReason";

    public static final String status = "status";

    public static final String timeout = "timeout";

    public static final String no = "no";

    public static final String noCache = "noCache";

    public static final String dataFail = "dataFail";

    public static final String loadImageFail = "loadImageFail";

    public static final String dataNull = "dataNull";

    public static final String adSkip = "adSkip";

    public static final String adShow = "adShow";

    public static final String adClick = "adClick";

    public static final String adRequest = "adRequest";

    /**
     * Its value is the same as adServerProcessTimeMs below, so both constants name one field.
     */
    public static final String adServerProcessTimeCost = "adServerProcessTimeMs";

    /**
     * The value is spelled failedURLs with an upper-case URLs, not derived from the constant's
     * name.
     */
    public static final String failedUrlsKey = "failedURLs";

    public static final String ofoMessage = "ofoMessage";

    public static final String ofoMainView = "ofoMainView";

    public static final String launchType = "launchType";

    public static final String fullScreen = "fullScreen";

    public static final String appLaunchType = "appLaunchType";

    public static final String appLaunch = "appLaunch";

    public static final String landingPageView = "landingPageView";

    public static final String cacheExpire = "cacheExpire";

    public static final String isCache = "isCache";

    public static final String isCachedValid = "isCachedValid";

    public static final String isCachedAvailable = "isCachedAvailable";

    public static final String openScreenAdAutoFinish = "openScreenAdAutoFinish";

    public static final String adReportFailKey = "adReportFail";

    public static final String action = "action";

    public static final String cache = "cache";

    public static final String onlyCache = "onlyCache";

    /**
     * Same value as successStatus, just as failCode has the same value as failStatus, so each pair
     * is interchangeable in comparisons.
     */
    public static final String successCode = "success";

    public static final String ad = "ad";

    public static final String result = "result";

    public static final String activityCenterPageKey = "activityCenterPage";

    /**
     * Ends in an underscore, so on its own it is only the prefix of a longer name.
     */
    public static final String bannerPrefix = "banner_";

    public static final String successStatus = "success";

    public static final String failStatus = "fail";

    public static final String back = "back";

    public static final String tips = "tips";

    public static final String none = "none";

    /**
     * Its value differs from slotIdKey below only by the trailing s.
     */
    public static final String slotIdsKey = "slotIds";

    public static final String slotIdKey = "slotId";

    public static final String mapKey = "map";

    public static final String others = "others";

    public static final String mainPage = "mainPage";

    public static final String activity = "activity";

    public static final String dialog = "dialog";

    public static final String adServerProcessTimeMs = "adServerProcessTimeMs";

    public static final String pageName = "pageName";

    public static final String openScreenPage = "openScreenPage";

    public static final String orderFinishPage = "orderFinishPage";

    public static final String adShowTimeMs = "adShowTimeMs";

    public static final String adDownloadTimeMs = "adDownloadTimeMs";

    /**
     * Pairs with no above as the two yes and no values.
     */
    public static final String yes = "yes";

    public static final String failCode = "fail";

    public static final String logType = "logType";

    public static final String online = "online";

    public static final String adRequestId = "adRequestId";

}
