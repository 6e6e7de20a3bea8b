/*
 * Stand-in for the Umeng share SDK (com.umeng.socialize, "share-core"), which no package registry serves.
 * Own code, written from the in-tree ImageUtils2: the log messages it names, in plain words.
 */
package com.umeng.socialize.utils;

public final class UmengText {
    private UmengText() {
    }

    public static final class IMAGE {
        public static final String BITMAP_COMPRESS_FAILED = "bitmap compress failed";
        public static final String BYTES_RECOMPRESS_FAILED = "image bytes recompress failed";
        public static final String CACHE_FILE_FAILED = "cannot create image cache file";
        public static final String CLOSE_FAILED = "cannot close stream";
        public static final String COMPRESS_RESULT_EMPTY = "image compress result is empty";
        public static final String FILE_SIZE_FAILED = "cannot read image file size";
        public static final String FILE_WRITE_FAILED = "cannot write image file";
        public static final String RESOURCE_DECODE_FAILED = "cannot decode image resource";

        private IMAGE() {
        }
    }
}
