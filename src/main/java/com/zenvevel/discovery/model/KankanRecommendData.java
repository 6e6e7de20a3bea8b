/*
 * Holds a news detail block: one summary item plus a list of recommended items.
 */
package com.zenvevel.discovery.model;

import com.zenvevel.pandora.model.Base;

import java.util.ArrayList;

/**
 * 阅读更多
 */

public class KankanRecommendData extends Base {

    public KankanRecommendList news_detail;

    public static class KankanRecommendList extends Base {
        public  KankanNewsItem summary;
        public ArrayList<KankanNewsItem> recommend;
    }
}
