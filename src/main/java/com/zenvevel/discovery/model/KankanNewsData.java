/*
 * Wraps a news list that holds a count, a top message and the news items.
 */
package com.zenvevel.discovery.model;

import com.zenvevel.pandora.model.Base;

import java.util.ArrayList;

/**
 * 单品新闻列表
 */

public class KankanNewsData extends Base {

    public KankanNewsList kankan_list;

    public static class KankanNewsList extends Base {
        public int count;
        public String top_msg;
        public ArrayList<KankanNewsItem> news_list;
    }

}
