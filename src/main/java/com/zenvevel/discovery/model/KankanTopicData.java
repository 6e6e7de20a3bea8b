/*
 * Holds one topic block: the topic with its image, raw text and like state, plus a news list with
 * a count and a top message. The @Parcel wrapper sends this whole block as one serialized object.
 */
package com.zenvevel.discovery.model;

import com.zenvevel.pandora.model.Base;

import java.util.ArrayList;

import org.parceler.Parcel;

/**
 * @ClassName KankanTopicData
 * @Description KankanTopicData
 */
@Parcel
public class KankanTopicData extends Base {
    public KankanTopic topic_kankan_list;

    public static class KankanTopic extends Base {
        public KankanTopicItem topic;
        public KankanTopicNewsList news;
    }

    public static class KankanTopicItem extends Base {
        public String topic_image;
        public String raw_topic;
        public boolean like;
        public int like_count;
    }

    public static class KankanTopicNewsList extends Base {
        public String top_msg;
        public int count;
        public ArrayList<KankanNewsItem> news_list;
    }
}
