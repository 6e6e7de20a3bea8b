/*
 * Hot activity entry from the page data; it carries no red-dot state, and its id and event_info go
 * into exposure events.
 */
package com.zenvevel.bm_wallet.module;

import com.zenvevel.pandora.model.Base;

import java.util.HashMap;

public class HotMenuItem extends Base {
    public String id;
    public String imgUrl;
    public String name;
    public String subName;
    public String jumpUrl;
    public HashMap<String, String> event_info;
}
