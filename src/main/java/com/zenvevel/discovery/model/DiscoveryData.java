/*
 * Groups a refresh time, an md5 string, a list of tab entries and a list of content entries into
 * one holder.
 */
package com.zenvevel.discovery.model;

import com.zenvevel.pandora.model.Base;

import java.util.ArrayList;

/**
 * time :
 * tabList :
 * content :
 */

public class DiscoveryData extends Base {

    /**
     * 刷新时间
     */
    public long time;
    /**
     * md5
     */
    public String md5;
    public ArrayList<DiscoveryTabListItem> tabList;
    /**
     * 广告像信息
     */
    public ArrayList<DiscoveryContentItem> content;

}
