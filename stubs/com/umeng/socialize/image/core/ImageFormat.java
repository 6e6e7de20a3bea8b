/*
 * Stand-in for the Umeng share SDK (com.umeng.socialize, "share-core"), which no package registry serves.
 * Own code, written from the in-tree ImageUtils2: names the format of image bytes from their leading
 * bytes (the well-known file signatures). FORMATS[1] is "gif", which ImageUtils2 keeps as read.
 */
package com.umeng.socialize.image.core;

public final class ImageFormat {
    public static final String[] FORMATS = {"jpeg", "gif", "png", "bmp", "webp"};

    private ImageFormat() {
    }

    public static String checkFormat(byte[] data) {
        if (data == null || data.length < 4) {
            return "";
        }
        if ((data[0] & 0xff) == 0xff && (data[1] & 0xff) == 0xd8) {
            return FORMATS[0];
        }
        if (data[0] == 'G' && data[1] == 'I' && data[2] == 'F') {
            return FORMATS[1];
        }
        if ((data[0] & 0xff) == 0x89 && data[1] == 'P' && data[2] == 'N' && data[3] == 'G') {
            return FORMATS[2];
        }
        if (data[0] == 'B' && data[1] == 'M') {
            return FORMATS[3];
        }
        if (data.length >= 12 && data[0] == 'R' && data[1] == 'I' && data[2] == 'F' && data[3] == 'F'
                && data[8] == 'W' && data[9] == 'E' && data[10] == 'B' && data[11] == 'P') {
            return FORMATS[4];
        }
        return "";
    }
}
