/*
 * Holds an activity code, a name and a link, all strings.
 */
package com.zenvevel.usercenter.model;

import com.zenvevel.pandora.model.Base;

/**
 * 活动入口
 */
public class UserInfoItem extends Base {

    public String activityCode;

    public String name;

    public String link;
}
