package com.zenvevel.pandora.analytics;

import android.support.annotation.StringRes;

import com.zenvevel.pandora.PandoraModule;
import com.zenvevel.pandora.track.StatisticEvent;

/**
 * The screens' short names for the event tracker: each call goes to {@link StatisticEvent}, which sends one
 * property (kind -> key) under the event name read from the string resource.
 * Plain events (track, trackEvent, logEvent) are user actions and go out as clicks.
 */
public class Analytics {

    protected Analytics() {
    }

    public static void trackClick(@StringRes int eventNameId, String key) {
        StatisticEvent.trackClick(eventNameId, key);
    }

    public static void trackView(@StringRes int eventNameId, String key) {
        StatisticEvent.trackView(eventNameId, key);
    }

    public static void trackActive(@StringRes int eventNameId, String key) {
        StatisticEvent.trackActive(eventNameId, key);
    }

    public static void trackEvent(@StringRes int eventNameId, String key) {
        StatisticEvent.trackEvent(PandoraModule.getContext().getString(eventNameId), "Click", key);
    }

    public static void track(@StringRes int eventNameId, String key) {
        trackEvent(eventNameId, key);
    }

    public static void logClick(@StringRes int eventNameId, String key) {
        trackClick(eventNameId, key);
    }

    public static void logView(@StringRes int eventNameId, String key) {
        trackView(eventNameId, key);
    }

    public static void logEvent(@StringRes int eventNameId, String key) {
        trackEvent(eventNameId, key);
    }
}
