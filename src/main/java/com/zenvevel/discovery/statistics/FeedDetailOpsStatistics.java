/*
 * Reports feed operations on the news detail page as tracking events, implementing the shared
 * feed-operation statistics contract. Each method fills a fresh info map with the news id, builds
 * an EventTrack under module kankan_v2 and page NewsPage, and hands it to EventTrackSend. Unlike
 * the list variant, the position argument is accepted but never written into the info map.
 * trackLike and trackShow delegate to TopicPageStatistics, so those two events go out under page
 * TopicPage instead of NewsPage.
 */
package com.zenvevel.discovery.statistics;

import com.zenvevel.discovery.contract.FeedOperationContract;
import com.zenvevel.pandora.track.EventTrack;
import com.zenvevel.pandora.track.EventTrackSend;

import java.util.HashMap;
import java.util.Map;

public class FeedDetailOpsStatistics implements FeedOperationContract.Statistics {

    private static final String moduleName = "kankan_v2";
    private static final String newsPageName = "NewsPage";
    private static final String newsIdKey = "news_id";


    @Override
    public void trackClick(String newsId, int position) {

        Map<String, Object> info = new HashMap<>();
        info.put(newsIdKey, newsId);
        EventTrack.Builder builder = new EventTrack.Builder();
        builder.setClassify(moduleName)
                .setPage(newsPageName)
                .setName("Share")
                .setType(EventTrack.EventType.CLICK)
                .setInfo(info);
        EventTrackSend.send(builder.build());

    }

    @Override
    public void trackLike(String newsId, int position) {
        // Delegates to TopicPageStatistics.trackShare, which sends a Share click under page
        // TopicPage.
        TopicPageStatistics.trackShare(newsId);
    }

    @Override
    public void trackDislike(String newsId, int position) {
        // Emits a CLICK event named Up that carries only news_id.
        Map<String, Object> info = new HashMap<>();
        info.put(newsIdKey, newsId);
        EventTrack.Builder builder = new EventTrack.Builder();
        builder.setClassify(moduleName)
                .setPage(newsPageName)
                .setName("Up")
                .setType(EventTrack.EventType.CLICK)
                .setInfo(info);
        EventTrackSend.send(builder.build());
    }

    @Override
    public void trackShow(String newsId) {
        // Sends an Up click through TopicPageStatistics, so the event is recorded under page
        // TopicPage.
        TopicPageStatistics.trackUp(newsId);
    }

    @Override
    public void trackShare(String newsId, int position) {
        // Sends two events in order, MoreOption then DisLike, each built from its own info map
        // holding the same news_id.
        Map<String, Object> info = new HashMap<>();
        info.put(newsIdKey, newsId);

        EventTrack.Builder builder = new EventTrack.Builder();
        builder.setClassify(moduleName)
                .setPage(newsPageName)
                .setName("MoreOption")
                .setType(EventTrack.EventType.CLICK)
                .setInfo(info);
        EventTrackSend.send(builder.build());

        // A separate map is built for the second event instead of reusing info, so the two built
        // events do not share one map instance.
        Map<String, Object> info2 = new HashMap<>();
        info2.put(newsIdKey, newsId);

        EventTrack.Builder builder2 = new EventTrack.Builder();
        builder2.setClassify(moduleName)
                .setPage(newsPageName)
                .setName("DisLike")
                .setType(EventTrack.EventType.CLICK)
                .setInfo(info2);
        EventTrackSend.send(builder2.build());
    }

    @Override
    public void trackClickWithReason(String newsId, int position, String reason) {
        Map<String, Object> info = new HashMap<>();
        info.put(newsIdKey, newsId);
        // The reason is stored as given; a null reason becomes a null value in the map, which
        // HashMap allows.
        info.put("reason", reason);

        EventTrack.Builder builder = new EventTrack.Builder();
        builder.setClassify(moduleName)
                .setPage(newsPageName)
                .setName("DisLikeReason")
                .setType(EventTrack.EventType.CLICK)
                .setInfo(info);
        EventTrackSend.send(builder.build());
    }
}
