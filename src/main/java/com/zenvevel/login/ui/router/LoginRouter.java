/*
 * Builds the login module's route paths under the /login prefix. When the class loads, it maps the
 * short keys login and sms-verify to those full paths.
 */
package com.zenvevel.login.ui.router;

import java.util.HashMap;
import java.util.Map;

public class LoginRouter {
    private static final String BASE_PATH = "/login";
    public static final String LOGIN_PATH = BASE_PATH + "/login";
    public static final String SMS_VERIFY_PATH = BASE_PATH + "/sms-verify";
    public static final Map<String, String> PATHS = new HashMap<>();

    static {
        PATHS.put("login", LOGIN_PATH);
        PATHS.put("sms-verify", SMS_VERIFY_PATH);
    }
}
