package com.zenvevel.pandora.analytics;

/**
 * Another name of {@link Analytics}, used by the trip and unlock screens.
 */
public class EventTracker extends Analytics {
}
