/*
 * String identifiers for ad types, plus three integer type codes; PopUpAdsManager puts popUpType
 * in the type array of its pop-up ad request.
 */
package com.zenvevel.commercial.constants;

public class AdTypeConstants {

    /**
     * 启动页
     */
    public static final String splashType = "splash";

    /**
     * 弹窗
     */
    public static final String popUpType = "popUp";

    /**
     * 蓝条
     */
    public static final String blueBarType = "blueBar";

    public static final String ridingVideoType = "ridingVideo";

    /**
     * 活动中心banner
     */
    public static final String activityBannerType = "activityBanner";

    /**
     * 常规广告
     */
    public static final String normalType = "normal";

    /**
     * 地图标签
     */
    public static final String mapMarkerType = "mapMarker";

    public static final String exploreBannerType = "exploreBanner";

    /**
     * 开锁
     */
    public static final String unlockingType = "unlocking";

    /**
     * 消息
     */
    public static final String messageType = "message";

    public static final String pLogoType = "pLogo";


    /**
     * 信息流
     */
    public static final String newsFeedsType = "news_feeds";

    /**
     * 蓝条图片类型
     */
    public static final String imageBlueBarType = "imageBlueBar";

    public static final String dynamicPopUpType = "dynamicPopUp";

    /**
     * The int codes are separate from the string types and are declared in the order one, zero,
     * two, so refer to them by name rather than by position.
     */
    public static final int typeCodeOne = 1;

    public static final int typeCodeZero = 0;

    public static final int typeCodeTwo = 2;

}
