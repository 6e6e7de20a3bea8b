/*
 * Mutable holder for values that go with outgoing events: the suid and cuid identifiers, a
 * location, a channel, a user id and extra string pairs. Every field has a plain getter and setter
 * with no checks, copying or synchronization, and each starts out null.
 */
package com.selvania.analytics.sdk;

import java.util.HashMap;

public class CommonProperties {
    private String suid;
    private String cuid;
    private LocationWrap location;
    /**
     * The setter keeps the caller's map itself, so later changes to that map show through the
     * getter.
     */
    private HashMap<String, String> extraProperties;
    private String channel;
    private String userId;

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public LocationWrap getLocation() {
        return location;
    }

    public void setLocation(LocationWrap location) {
        this.location = location;
    }

    public String getSuid() {
        return suid;
    }

    public void setSuid(String suid) {
        this.suid = suid;
    }

    public String getCuid() {
        return cuid;
    }

    public void setCuid(String cuid) {
        this.cuid = cuid;
    }

    public HashMap<String, String> getExtraProperties() {
        return extraProperties;
    }

    public void setExtraProperties(HashMap<String, String> extraProperties) {
        this.extraProperties = extraProperties;
    }
}
