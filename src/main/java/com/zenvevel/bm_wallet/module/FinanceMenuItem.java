/*
 * Finance menu entry from the wallet page data; its id keys the read records, and newMsg is set to
 * null once the item is marked read.
 */
package com.zenvevel.bm_wallet.module;

import com.zenvevel.pandora.model.Base;
import com.zenvevel.pandora.model.NewMsg;

import java.util.HashMap;

public class FinanceMenuItem extends Base {
    public String id;
    public String icon;
    public String name;
    public String tag;
    public String jumpUrl;
    public HashMap<String, String> event_info;
    public NewMsg newMsg;
}
