/*
 * Records share clicks through StatisticEvent, picking the event from postType and passing
 * eventStr as the label; the constants are the label values callers pass.
 */
package com.zenvevel.pandora.router;

import com.zenvevel.pandora.R;
import com.zenvevel.pandora.track.StatisticEvent;

/**
 * 分享统计
 */
public class ShareTrack {

    public static final String QQ_SHARE_1 = "QQShare1";

    public static final String QQ_SHARE_2 = "QQShare2";

    public static final String WE_SHARE_1 = "WeShare1";

    public static final String WE_SHARE_2 = "WeShare2";

    /**
     * 分享统计
     */
    public static void trackShare(String eventStr, String postType) {
        // Null means the general share event; "trip" uses the trip event; any other value uses the
        // ad center event with postType appended, e.g. "QQShare1" and "video" give
        // "QQShare1video".
        if (postType == null) {
            StatisticEvent.trackClick(R.string._event_share_click,eventStr);
        } else {
            switch (postType) {
                case "trip":
                    StatisticEvent.trackClick(R.string._click_event_mytrip, eventStr);
                    break;
                default:
                    StatisticEvent.trackClick(R.string._event_adcenter_share_click, eventStr + postType);
                    break;
            }
        }
    }
}
