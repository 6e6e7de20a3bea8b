/*
 * Event holding one int; getEventId returns that stored value, not the EVENT_ID constant.
 */
package com.zenvevel.login.ui.model;

import com.zenvevel.pandora.model.BaseEvent;

public class MapEvent extends BaseEvent {

    public final static int EVENT_ID = 1;

    private int value;

    public MapEvent(int value) {
        this.value = value;
    }

    public int getEventId() {
        return value;
    }
}
