/*
 * A list of resource items, each with an id, a jump url, an icon, a tag and a string map of event
 * info.
 */
package com.zenvevel.config.model;

import com.zenvevel.pandora.model.Base;

import java.util.HashMap;
import java.util.List;

public class ResourceIconConfig extends Base {
    public List<ResourceItem> items;

    public static class ResourceItem extends Base {
        public String id;
        public String jumpUrl;
        public String icon;
        public String tag;

        /**
         * Keys and values are both strings; the map is left null when nothing sets it.
         */
        public HashMap<String, String> event_info;
    }
}
