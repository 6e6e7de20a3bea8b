package so.ofo.labofo.utils;

import com.zenvevel.pandora.track.StatisticEvent;

/**
 * Named events of the share menus (e.g. "WeShare1"), sent through StatisticEvent as clicks.
 */
public class EventLogger {

    public static void logEvent(String eventName, String key) {
        StatisticEvent.trackEvent(eventName, "Click", key);
    }
}
