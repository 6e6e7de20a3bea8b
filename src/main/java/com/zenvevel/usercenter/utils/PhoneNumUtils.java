/*
 * Strips spaces from mobile numbers and masks 11-digit numbers for display.
 */
package com.zenvevel.usercenter.utils;

import android.text.TextUtils;

public class PhoneNumUtils {

    /**
     * 去除手机号码中的空格
     */
    public static String removeSpaces(final String mobile) {
        // Null or empty input is returned unchanged.
        if (!TextUtils.isEmpty(mobile)) {
            return mobile.replace(" ", "");
        }
        return mobile;
    }

    /**
     * 将11位手机号码隐藏一部分显示
     *
     * @return 如 153 **** 1123
     */
    public static String maskPhone(String mobile) {
        mobile = removeSpaces(mobile);
        // E.g. "153 1234 1123" becomes 15312341123, length 11, so it shows as "153 **** 1123";
        // other lengths come back unmasked.
        return TextUtils.isEmpty(mobile) || 11 != mobile.length() ?
                mobile : mobile.substring(0, 3) + " **** " + mobile.substring(7, 11);
    }

}
