/*
 * Stand-in for the Umeng share SDK (com.umeng.socialize, "share-core"), which no package registry serves.
 * Own code, written from the in-tree ImageUtils2: bytes are valid when there are any.
 */
package com.umeng.socialize.utils;

public final class SocializeUtils {
    private SocializeUtils() {
    }

    public static boolean isValidBytes(byte[] bytes) {
        return bytes != null && bytes.length > 0;
    }
}
