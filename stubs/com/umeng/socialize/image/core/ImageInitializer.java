/*
 * Stand-in for the Umeng share SDK (com.umeng.socialize, "share-core"), which no package registry serves.
 * Own code, written from the in-tree ImageUtils2, which calls init() once: nothing needs setting up here.
 */
package com.umeng.socialize.image.core;

public final class ImageInitializer {
    private ImageInitializer() {
    }

    public static void init() {
    }
}
