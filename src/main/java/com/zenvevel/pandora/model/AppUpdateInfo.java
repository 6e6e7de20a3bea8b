/*
 * Serializable, Parceler-enabled description of an app update. It says whether an update exists,
 * how strongly to offer it, the settings for counting and spacing the update dialog, and where to
 * download it, with its md5.
 */
package com.zenvevel.pandora.model;

import java.io.Serializable;

import org.parceler.Parcel;

/**
 * 升级信息类
 */
@Parcel
public class AppUpdateInfo implements Serializable {
    public static final int UPDATE_TYPE_NOT_NEED  = 0;
    public static final int UPDATE_TYPE_RECOMMEND = 1;
    public static final int UPDATE_TYPE_FORCE     = 2;
    public static final int UPDATE_TYPE_CHOICE    = 3;
    /**
     * 自定义的版本号
     */
    public int sourceVersion;
    public long strategyId;
    public int dialogCount;
    public int dialogInterval;

    public boolean haveUpdate;

    public String updateContent;

    public String versionName;

    public String updateTitle;

    public String url;

    public String md5;
    /**
     * 0 不更新   1 建议更新  2 强制更新  3 自选更新
     */
    public int updateType;

}
