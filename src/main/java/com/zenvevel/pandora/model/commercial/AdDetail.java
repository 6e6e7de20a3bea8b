/*
 * Data holder for one ad or marketing resource. It holds the source and ids, display assets
 * (images, text descriptions, logo, riding video and its icon set, blue-bar rolling data),
 * tracking URLs and report info, a display time window, display settings and a priority. It has no
 * behaviour; all fields are public and mutable, and nested assets are references to the other
 * commercial model classes. Three fields take their JSON names from @SerializedName, so snake_case
 * keys map onto them under Gson.
 */
package com.zenvevel.pandora.model.commercial;

import com.google.gson.annotations.SerializedName;
import com.zenvevel.pandora.model.Base;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class AdDetail extends Base {
    // 广告来源
    public String adSource;
    // 广告id
    public String adId;
    //投放源
    public String slotId;
    public String zhiToken;
    public String adStyle;
    // 广告唯一标识，用来对广告显示等事件进行埋点使用
    public String uniqId;

    public int realPosition;

    public AdImage image;

    public String iconId;

    public RidingVideoIcon ridingVideoIcon;

    /**
     * Under Gson, the JSON key sub_image fills brandAd as a list of descriptions; entrance_text
     * and button_text below are mapped to their fields the same way.
     */
    @SerializedName(value = "sub_image")
    public ArrayList<KankanAdsDescription> brandAd;

    @SerializedName(value = "entrance_text")
    public KankanAdsDescription entranceText;

    @SerializedName(value = "button_text")
    public String buttonText;

    // 广告图片、标题和按钮的描述
    public KankanAdsDescription adImage;
    public KankanAdsDescription adTitle;
    public KankanAdsDescription button;

    public AdImage logo;

    public AdImage unlockBackGround;
    // 品牌广告文字描述
    public KankanAdsDescription desc;
    // 广告的最大的曝光次数
    public int showCount;
    public String title;
    // 点击后的重定向地址
    public String targetUrl;
    // 备用跳转链接
    public String backupTargetUrl;
    // 广告展示url，多个连续
    public String showUrl;
    // 广告点击url，多个连续
    public String clickUrl;
    // icon展示url，一般一个
    public String iconShowUrl;
    // 广告展示开始时间unix时间戳
    public long startTime;
    // 广告展示结束时间
    public long expireTime;
    public String displayType;
    public long showDuration;
    public long showInterval;
    public String action;
    public float latitude;
    public float longitude;
    public String orderNumber;
    // 是否需要自动拉起弹出浮层
    public boolean isDisplayPopUp;
    // 表示到其他app的广告
    public boolean toOtherApps;
    public String showFrom;
    public String text;
    // 这个广告是文字还是按钮
    public int textType;
    // 这个广告的文字颜色
    public String textColor;
    // 这个广告的按钮的颜色
    public String btnColor;
    public boolean isCopy2Cp;

    /**
     * These are java.io.File handles for video and splash campaign media on the device, unlike the
     * URL strings used for remote assets elsewhere.
     */
    public File videoFile;

    public File splashCampaignFile;

    // 埋点信息
    public HashMap<String, Object> reportInfo;

    public String brand; //品牌名

    public int adType;

    public PopUpLogo pLogo;

    // 广告展示优先级
    public int priority;
    // 是否允许webview加载deeplink
    public boolean isAllowWebViewLoadDeeplink;
    // 骑行中视频
    public Video ridingVideoPlay;
    // 类型：1-营销活动，2-普通商业广告
    public int resourceType;
    // 广告位置编号
    public int position;
    public static final int RESOURCE_CAMPAIGN_TYPE = 1; // 营销活动
    public static final int RESOURCE_AD_TYPE = 2; // 普通商业广告

    public String[] xslot;

    public static final String RIDING_VIDEO_ADS_TYPE = "ridingVideo";
    public static final String UNLOCKING_ADS_TYPE = "unlocking";

    public boolean messageExpired;
    public String entryText;
    public long messageTime;
    // 品牌蓝条数据
    public BlueBarRolling blueBarRolling;
    public String requestId; // 用于上报
}
