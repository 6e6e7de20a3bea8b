/*
 * Pairs an int channel id with its name; the constructor sets both fields.
 */
package com.zenvevel.discovery.model;

import com.zenvevel.pandora.model.Base;

/**
 * @ClassName GlanceChannelItem
 */

public class GlanceChannelItem extends Base {

    public int cid;
    public String cname;

    public GlanceChannelItem(int id, String name) {
        cid = id;
        cname = name;
    }
}
