/*
 * Static helpers that send click events for an icon, one for a plain tap and one named
 * IconDragClick, each with an empty info map under module kankan_v2 and page Newslist. Each call
 * builds and sends a fresh event, and no state is kept.
 */
package com.zenvevel.discovery.statistics;

import com.zenvevel.pandora.track.EventTrack;
import com.zenvevel.pandora.track.EventTrackSend;

import java.util.HashMap;

public class GoldStatistics {
    private static final String moduleName = "kankan_v2";
    /**
     * Spelled with a lowercase l, unlike the NewsList page used by the list statistics classes, so
     * events here carry a different page value.
     */
    private static final String newslistName = "Newslist";

    public static void trackIconClick() {
        HashMap<String, Object> info = new HashMap<>();
        EventTrack.Builder builder = new EventTrack.Builder();
        builder.setClassify(moduleName)
                .setPage(newslistName)
                .setName("IconClick")
                .setType(EventTrack.EventType.CLICK)
                .setInfo(info);
        EventTrackSend.send(builder.build());
    }

    public static void trackIconDragClick() {
        HashMap<String, Object> info = new HashMap<>();
        EventTrack.Builder builder = new EventTrack.Builder();
        builder.setClassify(moduleName)
                .setPage(newslistName)
                .setName("IconDragClick")
                .setType(EventTrack.EventType.CLICK)
                .setInfo(info);
        EventTrackSend.send(builder.build());
    }
}
