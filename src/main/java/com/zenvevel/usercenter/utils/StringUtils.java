/*
 * Masks part of a string for display.
 */
package com.zenvevel.usercenter.utils;

import android.text.TextUtils;

public class StringUtils {

    public static String maskString(String str) {
        if (!TextUtils.isEmpty(str) && str.length() >= 3) {
            // E.g. "abcde" gives "***de"; "abcdefgh" gives "abc****h"; under 3 chars is unchanged.
            if (str.length() < 7) {
                str = "***" + str.substring(3);
            } else {
                str = str.substring(0, 3) + "****" + str.substring(7);
            }
        }
        return str;
    }

}
