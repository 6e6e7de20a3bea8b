/*
 * Measures elapsed wall-clock time between a start call and a matching stop for a string tag, held
 * in one static map shared by all callers. stopTiming reports the milliseconds as a view event
 * under the tag; sendStayTime reports whole seconds in a staytime field of an event track. Either
 * one removes the start, so a second stop does nothing until timing restarts.
 */
package com.zenvevel.pandora;

import android.support.annotation.StringRes;

import com.zenvevel.pandora.track.EventTrack;
import com.zenvevel.pandora.track.EventTrackSend;
import com.zenvevel.pandora.track.StatisticEvent;

import java.util.HashMap;
import java.util.Map;

public class AppTimeMonitor {
    /**
     * A repeated startTiming for the same tag overwrites the earlier start time.
     */
    private final static Map<String, Long> startTimes = new HashMap<>();

    public static void startTiming(@StringRes int tagRes) {
        startTiming(PandoraModule.getContext().getString(tagRes));
    }

    public static void stopTiming(@StringRes int tagRes) {
        stopTiming(PandoraModule.getContext().getString(tagRes));
    }

    public static void reportStayTime(String tag, EventTrack.Builder eventTrackBuilder) {
        sendStayTime(tag, eventTrackBuilder);
    }

    public static void startTiming(String tag) {
        startTimes.put(tag, System.currentTimeMillis());
    }

    public static void stopTiming(String tag) {
        Long start = startTimes.get(tag);
        if (start != null) {
            startTimes.remove(tag);
            Long time = System.currentTimeMillis() - start;
            StatisticEvent.trackView(tag, String.valueOf(time));
        }
    }

    public static void sendStayTime(String tag, EventTrack.Builder eventTrackBuilder) {
        Long start = startTimes.get(tag);
        if (start != null) {
            startTimes.remove(tag);
            Long time = System.currentTimeMillis() - start;
            Map<String, String> map = new HashMap();
            // Integer division truncates, e.g. 2999 ms reports 2.
            map.put("staytime", String.valueOf(time / 1000));
            EventTrackSend.send(eventTrackBuilder.setInfo(map).build());
        }
    }
}
