/*
 * Server reply that describes the game package to fetch: its download URL, version, md5 and Wi-Fi
 * rule.
 */
package com.zenvevel.game;

import com.google.gson.annotations.SerializedName;
import com.zenvevel.pandora.model.Base;

/**
 * 框架数据信息
 */
public class GameData extends Base {
    // 游戏框架包下载链接
    public String downURL;
    // 游戏框架包版本
    @SerializedName(value = "game_version")
    public String gameVersion;
    // 是否只在Wi-Fi网络下进行升级
    public int onlyWifi;
    // 游戏框架包文件的md5值
    public String md5;
    // 上次次解压文件时间
    public int lastUnzipTime;

    /**
     * When onlyWifi equals this value, updateGame skips the download unless Wi-Fi is connected.
     */
    public static final int ONLY_DOWNLOAD_IN_WIFI = 1; // 仅WIFI下下载
}
