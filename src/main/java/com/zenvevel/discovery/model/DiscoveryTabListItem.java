package com.zenvevel.discovery.model;

import com.zenvevel.pandora.model.Base;

import java.util.Map;

/**
 * icon :
 * color :
 * title :
 * link :
 * activityCode
 */

public class DiscoveryTabListItem extends Base {
    public String icon;
    public String color;
    /**
     * 标题
     */
    public String title;
    /**
     * 也就是 url
     */
    public String link;
    /**
     * 用什么阿控制自定义的活动
     */
    public String activityCode;
    /**
     * Keys and values are both strings, and the map is null until it is assigned.
     */
    public Map<String, String> event_info;
}
