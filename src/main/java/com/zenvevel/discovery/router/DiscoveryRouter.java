/*
 * Defines the route paths of the discovery module and a lookup table from short keys to those
 * paths, filled once by a static initializer when the class loads. Most paths are built by
 * appending a segment to the /discover root, so tabShopRoute becomes /discover/tab-shop. The topic
 * path is written out in full instead.
 */
package com.zenvevel.discovery.router;

import java.util.HashMap;
import java.util.Map;

public class DiscoveryRouter {
    /**
     * Private prefix shared by the built routes; changing it moves every route except topicRoute,
     * which is a literal and would keep its old value.
     */
    private static final String rootRoute = "/discover";
    public static final String topicRoute = "/discover/topic";
    public static final String topicKey = "topic";

    public static final String tabDiscoveryRoute = rootRoute + "/tab-discovery";
    public static final String tabShopRoute = rootRoute + "/tab-shop";
    public static final String tabGlanceRoute = rootRoute + "/tab-glance";
    public static final String tabKankanRoute = rootRoute + "/tab-kankan";
    public static final String readPaperRoute = rootRoute + "/read-paper";
    public static final String newsDetailRoute = rootRoute + "/news-detail";
    /**
     * Appends discover to the root, giving /discover/discover.
     */
    public static final String discoverRoute = rootRoute + "/discover";
    public static final String feedsRoute = rootRoute + "/feeds";
    public static final String tabShopKey = "tab-shop";
    public static final String tabDiscoveryKey = "tab-discovery";
    public static final String tabGlanceKey = "tab-glance";
    public static final String readPaperKey = "read-paper";
    public static final String newsDetailKey = "news-detail";
    public static final String discoverKey = "discover";
    public static final String tabKankanKey = "tab-kankan";
    public static final String feedsKey = "feeds";

    /**
     * Key-to-path table filled by the block below; a get with a key that was not put there returns
     * null, as HashMap does.
     */
    public static final Map<String, String> routes = new HashMap<>();

    static {
        routes.put(tabDiscoveryKey, tabDiscoveryRoute);
        routes.put(tabShopKey, tabShopRoute);
        routes.put(tabGlanceKey, tabGlanceRoute);
        routes.put(readPaperKey, readPaperRoute);
        routes.put(newsDetailKey, newsDetailRoute);
        routes.put(discoverKey, discoverRoute);
        routes.put(tabKankanKey, tabKankanRoute);
        routes.put(feedsKey, feedsRoute);
        routes.put(topicKey, topicRoute);
    }


}
