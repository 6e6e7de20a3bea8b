/*
 * Top menu entry from the page data; its id keys the read records, tag and newMsg feed the red-dot
 * statistics, and newMsg is cleared once the item is read.
 */
package com.zenvevel.bm_wallet.module;

import com.zenvevel.pandora.model.Base;
import com.zenvevel.pandora.model.NewMsg;

import java.util.HashMap;

public class TopMenuItem extends Base {
    public String id;
    public String icon;
    public String name;
    public String tag;
    public String subName;
    public String jumpUrl;
    public HashMap<String, String> event_info;
    public NewMsg newMsg;
}
