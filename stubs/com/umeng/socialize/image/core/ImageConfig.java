/*
 * Stand-in for the Umeng share SDK (com.umeng.socialize, "share-core"), which no package registry serves.
 * Own code, written from the in-tree ImageUtils2: the byte size above which a bitmap is compressed harder.
 */
package com.umeng.socialize.image.core;

public final class ImageConfig {
    public static final int BITMAP_SIZE_LIMIT = 2 * 1024 * 1024;

    private ImageConfig() {
    }
}
