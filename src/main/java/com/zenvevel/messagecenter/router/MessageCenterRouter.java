/*
 * Maps the route name "notice" to its full path "/user/notice" in a static table filled when the
 * class loads.
 */
package com.zenvevel.messagecenter.router;

import java.util.HashMap;
import java.util.Map;

public class MessageCenterRouter {
    private static final String USER_PATH = "/user";
    public static final String NOTICE = "notice";
    public static final String NOTICE_PATH = USER_PATH + "/" + NOTICE;
    public static final Map<String, String> ROUTES = new HashMap<>();

    static {
        ROUTES.put(NOTICE, NOTICE_PATH);
    }
}
