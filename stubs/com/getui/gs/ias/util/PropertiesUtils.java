/*
 * Stand-in for classes of the Getui statistics SDK (com.getui.gs.ias) that the tree lacks; no package
 * registry serves that SDK (the tree holds a few of its files).
 * Own code, written from the in-tree EventTable: event properties as a JSON object text.
 */
package com.getui.gs.ias.util;

import org.json.JSONObject;

import java.util.Properties;

public final class PropertiesUtils {
    private PropertiesUtils() {
    }

    public static String toJsonString(Properties properties) {
        JSONObject json = new JSONObject();
        if (properties != null) {
            for (String name : properties.stringPropertyNames()) {
                try {
                    json.put(name, properties.getProperty(name));
                } catch (Exception ignored) {
                }
            }
        }
        return json.toString();
    }
}
