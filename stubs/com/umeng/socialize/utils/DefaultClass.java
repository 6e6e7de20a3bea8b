/*
 * Stand-in for the Umeng share SDK (com.umeng.socialize, "share-core"), which no package registry serves.
 * Own code, written from the in-tree ImageUtils2: the fallback bytes used when an image cannot be made
 * (empty, so SocializeUtils.isValidBytes rejects them).
 */
package com.umeng.socialize.utils;

public final class DefaultClass {
    private DefaultClass() {
    }

    public static byte[] getBytes() {
        return new byte[0];
    }
}
