/*
 * Serializable entry of strings, a long time, a NewMsg and a string map; Java serialization needs
 * the held NewMsg and map objects to be serializable as well.
 */
package com.zenvevel.usercenter.model;

import com.zenvevel.pandora.model.NewMsg;

import java.io.Serializable;
import java.util.Map;

public class MenuItem implements Serializable {
    public String id;
    public String name;
    public String icon;
    public String jumpUrl;
    public String tag;
    public long time;
    public NewMsg newMsg;
    public Map<String, String> event_info;
}
