package com.zenvevel.discovery.model;

/**
 * @ClassName GlanceMessageEvent
 */

public class GlanceMessageEvent {
}
