/*
 * Carries one discovery content entry as plain public fields: picture and activity links, title,
 * start time, an int expiry flag and a string-to-string map.
 */
package com.zenvevel.discovery.model;

import com.zenvevel.pandora.model.Base;

import java.util.Map;

/**
 * picUrl :
 * title :
 * startTime :
 * isExpired :
 * activityUrl
 * activityCode
 */

public class DiscoveryContentItem extends Base {

    public static final int IS_EXPIRED = 1;

    public String picUrl;
    public String title;
    public String startTime;
    public int isExpired;
    public String activityUrl;
    public String activityCode;
    public Map<String, String> event_info;
}
