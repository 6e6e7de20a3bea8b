/*
 * Describes one tracking event: its classification, page, name, id, a type label, a free-form info
 * object and a string map. The nested Builder fills these values, and the class offers only
 * getters to read them back. Builder setters store a value and return the same builder, so calls
 * can be chained. build() copies the values into a new EventTrack and turns the chosen EventType
 * into its label string.
 */
package com.zenvevel.pandora.track;

import java.io.Serializable;
import java.util.HashMap;

public class EventTrack<T> implements Serializable {

    public enum EventType {

        VIEW("View"), CLICK("Click"), ACTIVE("Active"), SCROLL("Scroll");

        private String type;

        EventType(String type) {
            this.type = type;
        }

        /**
         * Returns the enum constant name, e.g. "CLICK", not the label "Click"; the label reaches
         * an EventTrack only through the constructor reading builder.type.type.
         */
        @Override
        public String toString() {
            return super.toString();
        }
    }

    private EventTrack(Builder builder) {
        // An unset type stays null instead of failing, e.g. setType(CLICK) gives "Click" and no
        // setType gives null.
        this.event_type = builder.type == null ? null : builder.type.type;
        this.event_classify = builder.classify;
        this.event_page = builder.page;
        this.event_id = builder.id;
        this.event_name = builder.name;
        this.event_info = builder.info;
        this.event_b2b_info = builder.b2bInfo;
    }


    /**
     * These field names become the JSON keys when StatisticEvent.trackRaw serializes the object
     * with Gson, and null fields are left out of that JSON.
     */
    private String event_classify;
    private String event_page;
    private String event_name;
    private String event_type;
    private String event_id;
    private Object event_info;
    private HashMap<String, String> event_b2b_info;

    public String getEvent_classify() {
        return event_classify;
    }

    public String getEvent_page() {
        return event_page;
    }

    public String getEvent_name() {
        return event_name;
    }

    public String getEvent_id() {
        return event_id;
    }

    public String getEvent_type() {
        return event_type;
    }

    public Object getEvent_info() {
        return event_info;
    }

    public HashMap<String, String> getEvent_b2b_info() {
        return event_b2b_info;
    }

    /**
     * Unset fields stay null, and build() can be called repeatedly, with every resulting
     * EventTrack sharing the same info and map objects.
     */
    public static class Builder {
        private String classify;
        private String page;
        private String name;
        private String id;
        private EventType type;
        private Object info;
        private HashMap<String, String> b2bInfo;

        public Builder() {
        }

        public Builder setClassify(String classify){
            this.classify = classify;
            return this;
        }

        public Builder setPage(String page) {
            this.page = page;
            return this;
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setType(EventType type) {
            this.type = type;
            return this;
        }

        public Builder setInfo(Object info) {
            this.info = info;
            return this;
        }

        public Builder setId(String id) {
            this.id = id;
            return this;
        }

        /**
         * The map reference is stored as given, so later changes the caller makes to it appear in
         * every EventTrack built from this builder.
         */
        public Builder setB2bInfo(HashMap<String, String> b2bInfo) {
            this.b2bInfo = b2bInfo;
            return this;
        }

        public EventTrack build() {
            return new EventTrack<>(this);
        }

    }

}
