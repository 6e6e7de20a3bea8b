/*
 * Groups a list of tabs with a list of user info items; either list may be null.
 */
package com.zenvevel.usercenter.model;

import com.zenvevel.pandora.model.Base;

import java.util.ArrayList;

public class UserTabAndItemInfo extends Base {

    public ArrayList<TabModel> tabList;

    public ArrayList<UserInfoItem> list;

}
