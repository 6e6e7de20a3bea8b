/*
 * Returns the current epoch time in milliseconds as text, with the given string placed in front of
 * it.
 */
package com.zenvevel.pandora.utils;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class StringUtils {

    public static @NonNull String appendTimestamp(@Nullable String suffix) {
        // A null argument gives the bare number, such as "1700000000000", and never the text
        // "null" in front of it.
        if (suffix == null) {
            return String.valueOf(System.currentTimeMillis());
        }
        return suffix + System.currentTimeMillis();
    }

}
