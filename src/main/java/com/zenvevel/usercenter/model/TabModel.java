/*
 * Tab entry holding a title, icon, color, link and activity code, all plain public strings.
 */
package com.zenvevel.usercenter.model;

import com.zenvevel.pandora.model.Base;

public class TabModel extends Base{

    public String title;

    public String icon;

    public String color;

    public String link;

    public String activityCode;
}
