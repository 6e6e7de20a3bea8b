/*
 * Holds one page of news items together with the total page count.
 */
package com.zenvevel.discovery.model;

import com.zenvevel.pandora.model.Base;

import java.util.ArrayList;

/**
 * @ClassName GlanceChannelNewsData
 */

public class GlanceChannelNewsData extends Base {
    public int totalPage;
    public ArrayList<GlanceNewsItem> newsList;
}
