package com.zenvevel.pandora.analytics;

/**
 * Another name of {@link Analytics}, used by the journey and trip screens.
 */
public class AnalyticsTracker extends Analytics {
}
