package com.zenvevel.discovery.model;

import com.zenvevel.pandora.model.Base;

/**
 * @ClassName GlanceNewsItem
 */

public class GlanceNewsItem extends Base {

    public int newsId;
    public String title;
    public String sourceName;
    // 原媒体转载信息
    public String origin_media_name;
    public int articleType;
    public String encryptId;
    public String tag;
    public int cellStyleType;//0,单张图片展示,1：3张图片展示 2：大图
    public String detailUrl;
    /**
     * thumbImg and image_count are separate fields, and nothing here keeps them in agreement.
     */
    public String[] thumbImg;
    public int image_count;
    public int isTop;//1表示置顶
    public String timeDesc;
    // 评分
    public String score;
    // just for get file from db
    public String uniqueId;

}
