/*
 * Holds the route parameter key that LoginUtils uses for the jump-to-main flag.
 */
package com.zenvevel.login.ui.constants;

public class Constants {
    public static String needJumpToMainKey = "isNeedJumpToMain";
}
