/*
 * Holds one theme hot-update record: the download url and its md5, the activity's start and end
 * times, a wifi-only flag and resource lists. The annotation on resource_expand maps a JSON key,
 * and @Parcel lets ThemePatch$$Parcelable carry the record through a Parcel.
 */
package com.zenvevel.pandora.patch;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;

import org.parceler.Parcel;

/**
 * @brief 前端主题热更新跟新数据
 */
@Parcel
public class ThemePatch {
    /**
     * onlyWifi equals this value when downloads are limited to wifi.
     */
    public static final int ONLY_DOWNLOAD_IN_WIFI = 1;

    public String url;
    /**
     * 上次zip解压的时间戳
     */
    public int lastUnzipTime;
    public int themeId;
    /**
     * 活动开始时间
     */
    public long startTime;
    /**
     * 活动结束时间
     */
    public long endTime;
    /**
     * 是否只在wifi下下载, 为1时是
     **/
    public int onlyWifi;
    public String md5;

    /**
     * 资源使用的字段,因为没有别的
     */
    @SerializedName(value = "resource_expand")
    public ArrayList<String> resource_expand;
    /**
     * 资源文件路径
     * fileName->location
     */
    public HashMap<String, String> resourceLocationMap;
}
