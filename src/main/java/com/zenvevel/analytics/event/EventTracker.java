package com.zenvevel.analytics.event;

import com.zenvevel.pandora.analytics.Analytics;

/**
 * Another name of {@link Analytics}, used by the scan screen.
 */
public class EventTracker extends Analytics {
}
