/*
 * Stand-in for the Umeng share SDK (com.umeng.socialize, "share-core"), which no package registry serves.
 * Own code, written from the callers (SocialShare, the in-tree ImageUtils2): an image given by a local
 * file path or a URL, with its thumbnail and compression settings. Bytes are read only for local files.
 */
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

import com.umeng.socialize.image.core.ImageCache;

import java.io.File;

public class UMImage {
    public static final float MAX_WIDTH = 768f;
    public static final float MAX_HEIGHT = 1024f;
    public static final int TYPE_URL = 1;
    public static final int TYPE_FILE = 2;

    public enum CompressStyle {
        SCALE, QUALITY
    }

    public Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
    public CompressStyle compressStyle = CompressStyle.SCALE;

    private final String source;
    private UMImage thumb;

    public UMImage(Context context, String source) {
        this.source = source;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }

    public UMImage getThumbImage() {
        return thumb;
    }

    public String toUrl() {
        return source;
    }

    public int getImageType() {
        return source != null && new File(source).isFile() ? TYPE_FILE : TYPE_URL;
    }

    public File getImageFile() {
        return getImageType() == TYPE_FILE ? new File(source) : null;
    }

    public byte[] getImageBytes() {
        File file = getImageFile();
        return file == null ? null : ImageCache.getInstance().readFile(file);
    }
}
