/*
 * Reports feed operations performed in the news list as tracking events, implementing the same
 * contract as the detail-page variant with the same event name for each method. Each method builds
 * a fresh info map with news_id and, unlike the detail variant, news_position, then sends an
 * EventTrack under module kankan_v2 and page NewsList. trackLike and trackShow forward to
 * TopicPageStatistics, which sends under page TopicPage and drops the position.
 */
package com.zenvevel.discovery.statistics;

import com.zenvevel.discovery.contract.FeedOperationContract;
import com.zenvevel.pandora.track.EventTrack;
import com.zenvevel.pandora.track.EventTrackSend;

import java.util.HashMap;
import java.util.Map;

public class FeedListOpStatistics implements FeedOperationContract.Statistics {

    private static final String moduleName = "kankan_v2";
    private static final String newsListName = "NewsList";
    private static final String newsIdKey = "news_id";
    /**
     * Key under which the list position is reported next to news_id in every event this class
     * builds itself.
     */
    private static final String newsPositionKey = "news_position";


    @Override
    public void trackClick(String newsId, int position) {

        Map<String, Object> info = new HashMap<>();
        info.put(newsIdKey, newsId);
        info.put(newsPositionKey, position);
        EventTrack.Builder builder = new EventTrack.Builder();
        builder.setClassify(moduleName)
                .setPage(newsListName)
                .setName("Share")
                .setType(EventTrack.EventType.CLICK)
                .setInfo(info);
        EventTrackSend.send(builder.build());

    }

    @Override
    public void trackLike(String newsId, int position) {
        // Forwards to TopicPageStatistics.trackShare; position is not passed on, so this event
        // carries only news_id.
        TopicPageStatistics.trackShare(newsId);
    }

    @Override
    public void trackDislike(String newsId, int position) {
        // Emits an Up click with news_id and news_position.
        Map<String, Object> info = new HashMap<>();
        info.put(newsIdKey, newsId);
        info.put(newsPositionKey, position);
        EventTrack.Builder builder = new EventTrack.Builder();
        builder.setClassify(moduleName)
                .setPage(newsListName)
                .setName("Up")
                .setType(EventTrack.EventType.CLICK)
                .setInfo(info);
        EventTrackSend.send(builder.build());
    }

    @Override
    public void trackShow(String newsId) {
        // Sends an Up click under page TopicPage through TopicPageStatistics, without a position.
        TopicPageStatistics.trackUp(newsId);
    }

    @Override
    public void trackShare(String newsId, int position) {
        // Sends MoreOption and then DisLike, each from its own map holding the same id and
        // position.
        Map<String, Object> info = new HashMap<>();
        info.put(newsIdKey, newsId);
        info.put(newsPositionKey, position);

        EventTrack.Builder builder = new EventTrack.Builder();
        builder.setClassify(moduleName)
                .setPage(newsListName)
                .setName("MoreOption")
                .setType(EventTrack.EventType.CLICK)
                .setInfo(info);
        EventTrackSend.send(builder.build());

        Map<String, Object> info2 = new HashMap<>();
        info2.put(newsIdKey, newsId);
        info2.put(newsPositionKey, position);

        EventTrack.Builder builder2 = new EventTrack.Builder();
        builder2.setClassify(moduleName)
                .setPage(newsListName)
                .setName("DisLike")
                .setType(EventTrack.EventType.CLICK)
                .setInfo(info2);
        EventTrackSend.send(builder2.build());
    }

    @Override
    public void trackClickWithReason(String newsId, int position, String reason) {
        Map<String, Object> info = new HashMap<>();
        info.put(newsIdKey, newsId);
        info.put(newsPositionKey, position);
        // Adds the chosen reason next to id and position for the DisLikeReason event.
        info.put("reason", reason);

        EventTrack.Builder builder = new EventTrack.Builder();
        builder.setClassify(moduleName)
                .setPage(newsListName)
                .setName("DisLikeReason")
                .setType(EventTrack.EventType.CLICK)
                .setInfo(info);
        EventTrackSend.send(builder.build());
    }
}
