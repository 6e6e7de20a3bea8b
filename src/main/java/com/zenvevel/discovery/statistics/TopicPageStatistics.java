/*
 * Static helpers that report what happens on a topic page and to news shown in it, each sending
 * one EventTrack under module kankan_v2 and page TopicPage. Topic-level events carry topic_id and
 * news-level events carry news_id, with extra fields where a method takes them. The two
 * feed-operation statistics classes also call trackShare and trackUp here, so those events can
 * come from other pages while still saying TopicPage.
 */
package com.zenvevel.discovery.statistics;

import com.zenvevel.pandora.track.EventTrack;
import com.zenvevel.pandora.track.EventTrackSend;

import java.util.HashMap;
import java.util.Map;

public class TopicPageStatistics {
    private static final String topicPageName = "TopicPage";
    private static final String moduleName = "kankan_v2";

    /**
     * This and trackTopicShareView both send TopicPageView; only the from field, List or Share,
     * tells an entry from the list apart from one opened through a share.
     */
    public static void trackTopicListView(String topicId) {
        Map<String, Object> info = new HashMap<>();
        info.put("topic_id", topicId);
        info.put("from", "List");
        EventTrack.Builder builder = new EventTrack.Builder()
                .setClassify(moduleName)
                .setPage(topicPageName)
                .setName("TopicPageView")
                .setInfo(info)
                .setType(EventTrack.EventType.VIEW);
        EventTrackSend.send(builder.build());
    }

    public static void trackTopicShareView(String topicId) {
        Map<String, Object> info = new HashMap<>();
        info.put("topic_id", topicId);
        info.put("from", "Share");
        EventTrack.Builder builder = new EventTrack.Builder().setClassify(moduleName)
                .setPage(topicPageName)
                .setName("TopicPageView")
                .setInfo(info)
                .setType(EventTrack.EventType.VIEW);
        EventTrackSend.send(builder.build());
    }

    /**
     * Sends a Follow click carrying only topic_id.
     */
    public static void trackFollow(String topicId) {
        Map<String, Object> info = new HashMap<>();
        info.put("topic_id", topicId);
        EventTrack.Builder builder = new EventTrack.Builder().setClassify(moduleName)
                .setPage(topicPageName)
                .setName("Follow")
                .setInfo(info)
                .setType(EventTrack.EventType.CLICK);
        EventTrackSend.send(builder.build());
    }

    /**
     * TopicShare is reported per topic by topic_id, apart from trackShare, which reports a single
     * news item by news_id.
     */
    public static void trackTopicShare(String topicId) {
        Map<String, Object> info = new HashMap<>();
        info.put("topic_id", topicId);
        EventTrack.Builder builder = new EventTrack.Builder().setClassify(moduleName)
                .setPage(topicPageName)
                .setName("TopicShare")
                .setInfo(info)
                .setType(EventTrack.EventType.CLICK);
        EventTrackSend.send(builder.build());
    }

    /**
     * Also called from trackLike in both feed-operation statistics classes, so a Share event here
     * may come from those calls.
     */
    public static void trackShare(String newsId) {
        Map<String, Object> info = new HashMap<>();
        info.put("news_id", newsId);
        EventTrack.Builder builder = new EventTrack.Builder().setClassify(moduleName)
                .setPage(topicPageName)
                .setName("Share")
                .setInfo(info)
                .setType(EventTrack.EventType.CLICK);
        EventTrackSend.send(builder.build());
    }

    /**
     * Also reached from trackShow in both feed-operation statistics classes.
     */
    public static void trackUp(String newsId) {
        Map<String, Object> info = new HashMap<>();
        info.put("news_id", newsId);
        EventTrack.Builder builder = new EventTrack.Builder().setClassify(moduleName)
                .setPage(topicPageName)
                .setName("Up")
                .setInfo(info)
                .setType(EventTrack.EventType.CLICK);
        EventTrackSend.send(builder.build());
    }

    /**
     * LongPress click carrying only news_id.
     */
    public static void trackLongPress(String newsId) {
        Map<String, Object> info = new HashMap<>();
        info.put("news_id", newsId);
        EventTrack.Builder builder = new EventTrack.Builder().setClassify(moduleName)
                .setPage(topicPageName)
                .setName("LongPress")
                .setInfo(info)
                .setType(EventTrack.EventType.CLICK);
        EventTrackSend.send(builder.build());
    }

    /**
     * Sends DisLike with news_id only; a reason, if any, goes out as a separate DisLikeReason
     * event through trackDislikeReason.
     */
    public static void trackDislike(String newsId) {
        Map<String, Object> info = new HashMap<>();
        info.put("news_id", newsId);
        EventTrack.Builder builder = new EventTrack.Builder().setClassify(moduleName)
                .setPage(topicPageName)
                .setName("DisLike")
                .setInfo(info)
                .setType(EventTrack.EventType.CLICK);
        EventTrackSend.send(builder.build());
    }

    public static void trackDislikeReason(String newsId, String reason) {
        Map<String, Object> info = new HashMap<>();
        info.put("news_id", newsId);
        info.put("reason", reason);
        EventTrack.Builder builder = new EventTrack.Builder().setClassify(moduleName)
                .setPage(topicPageName)
                .setName("DisLikeReason")
                .setInfo(info)
                .setType(EventTrack.EventType.CLICK);
        EventTrackSend.send(builder.build());
    }

    /**
     * staytime is a String and is stored as given, unlike the detail-page stay time, which is a
     * long converted from milliseconds to seconds; callers must supply the unit and format
     * themselves.
     */
    public static void trackTopicStayTime(String topicId, String staytime) {
        Map<String, Object> info = new HashMap<>();
        info.put("topic_id", topicId);
        info.put("staytime", staytime);
        EventTrack.Builder builder = new EventTrack.Builder().setClassify(moduleName)
                .setPage(topicPageName)
                .setName("StayTime")
                .setInfo(info)
                .setType(EventTrack.EventType.VIEW);
        EventTrackSend.send(builder.build());
    }
}
