/*
 * Static helpers that record reading activity on the news detail page: stay time, clicks and views
 * of recommended items, and views opened from the list. Every event uses module kankan_v2 and page
 * NewsPage and is sent at once through EventTrackSend; no state is kept between calls.
 */
package com.zenvevel.discovery.statistics;

import com.zenvevel.pandora.track.EventTrack;
import com.zenvevel.pandora.track.EventTrackSend;

import java.util.HashMap;
import java.util.Map;

public class FeedDetailStatistics {

    private static final String moduleName = "kankan_v2";
    private static final String newsPageName = "NewsPage";

    /**
     * Expects staytime in milliseconds and reports whole seconds by integer division, so 4999
     * becomes 4 and anything under 1000 becomes 0.
     */
    static public void trackStayTime(long staytime, String newsId) {
        Map<String, Object> info = new HashMap<>();
        info.put("news_id", newsId);
        info.put("staytime", staytime / 1000L);

        EventTrack.Builder builder = new EventTrack.Builder();
        EventTrack.Builder addInfo = builder.setClassify(moduleName)
                .setPage(newsPageName)
                .setName("StayTime")
                .setInfo(info)
                .setType(EventTrack.EventType.VIEW);
        EventTrackSend.send(addInfo.build());
    }

    /**
     * Sends a RecommendClick event where news_id is the clicked item, plus its position in the
     * recommendations and the id of the item they came from.
     */
    static public void trackRecommendClick(int detail_recommend_position, String clickId, String detail_recommend_source_id) {
        Map<String, Object> info = new HashMap<>();
        info.put("news_id", clickId);
        info.put("recommend_position", detail_recommend_position);
        info.put("recommend_source_id", detail_recommend_source_id);
        EventTrack.Builder builder = new EventTrack.Builder()
                .setClassify(moduleName)
                .setPage(newsPageName)
                .setName("RecommendClick")
                .setInfo(info)
                .setType(EventTrack.EventType.CLICK);
        EventTrackSend.send(builder.build());
    }

    /**
     * This and trackListView both send NewsPageView; only the from field, Recommend here and List
     * there, tells the two entry points apart.
     */
    static public void trackRecommendView(int detail_recommend_position, String viewId, String detail_recommend_source_id) {
        Map<String, Object> info = new HashMap<>();
        info.put("news_id", viewId);
        info.put("from", "Recommend");
        info.put("recommend_position", detail_recommend_position);
        info.put("recommend_source_id", detail_recommend_source_id);
        EventTrack.Builder builder = new EventTrack.Builder()
                .setClassify(moduleName)
                .setPage(newsPageName)
                .setName("NewsPageView")
                .setInfo(info)
                .setType(EventTrack.EventType.VIEW);
        EventTrackSend.send(builder.build());
    }

    /**
     * View of a detail page reached from the list, carrying only news_id and from.
     */
    static public void trackListView(String viewId) {
        Map<String, Object> info = new HashMap<>();
        info.put("news_id", viewId);
        info.put("from", "List");
        EventTrack.Builder builder = new EventTrack.Builder()
                .setClassify(moduleName)
                .setPage(newsPageName)
                .setName("NewsPageView")
                .setInfo(info)
                .setType(EventTrack.EventType.VIEW);
        EventTrackSend.send(builder.build());
    }
}
