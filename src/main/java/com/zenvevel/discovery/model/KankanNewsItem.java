/*
 * Describes one news entry: links, publish time, text, counts, flags, tags, pictures, an ad and a
 * topic block. Gson maps the keys publish_time and h5_type onto the camel-case fields through
 * @SerializedName, while other fields match keys by their own names. The @Parcel annotation pairs
 * it with KankanNewsItem$$Parcelable, which writes and reads every instance field listed here, so
 * a new field also needs a matching write and read there in the same position.
 */
package com.zenvevel.discovery.model;

import com.google.gson.annotations.SerializedName;
import com.zenvevel.pandora.model.Base;
import com.zenvevel.pandora.model.PicsBean;
import com.zenvevel.pandora.model.commercial.AdDetail;

import java.util.List;

import org.parceler.Parcel;

/**
 * 每一个新闻项
 */

@Parcel
public class KankanNewsItem extends Base {


    /**
     * 跳转URL
     */
    public String detail_url;
    /**
     * 新闻发布时间
     */
    @SerializedName("publish_time")
    public String publishTime;

    /**
     * Static, so the parcel wrapper does not write it with each item.
     */
    public static String H5_TYPE_NEW = "h5_news";
    @SerializedName("h5_type")
    public String h5Type;

    public List<PicsBean> pics;
    public boolean is_top;
    public int cell_style;
    public String content_type;
    public String share_url;
    public int share_num;
    public String id;
    public int thumbs_num;
    public String text;
    public long time;
    public boolean is_video;
    public List<TagsBean> tags;
    public String source;
    public String title;
    public AdDetail ad;

    public boolean is_thumbs_up;
    public String author;
    public String label;
    public TopicItem topic_list;

    /**
     * TagsBean and TopicItem, with the Topics list inside it, are parcelled whole through Java
     * serialization rather than field by field.
     */
    public static class TagsBean extends Base {
        public boolean like;
        public String id;
        public String name;
    }

    public static class TopicItem extends Base {
        public String title;//每日话题
        public boolean hidden_notice;
        public List<Topics> topics ;
    }

    public static class Topics extends Base {
        public boolean like;
        public int like_count;
        public String raw_topic;
        public String topic_image;
        public String admin_topic;
    }

}
