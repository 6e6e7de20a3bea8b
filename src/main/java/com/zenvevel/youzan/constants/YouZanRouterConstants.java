/*
 * Maps the key YZBusiness to the enter-youzan route path, filled once in a static block and read
 * by YouzanMoudle.init.
 */
package com.zenvevel.youzan.constants;

import java.util.HashMap;
import java.util.Map;

public class YouZanRouterConstants {
    public final static  String enterYouzanRoute = "/youzan/enter-youzan";

    public static final Map<String, String> routeTable = new HashMap<String, String>();
    static {
        routeTable.put("YZBusiness", enterYouzanRoute);
    }
}
