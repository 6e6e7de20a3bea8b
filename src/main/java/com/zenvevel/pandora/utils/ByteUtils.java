/*
 * Compresses bitmaps to JPEG byte arrays, either as a fixed-size thumbnail or at full size with a
 * chosen quality, and returns null for a null bitmap.
 */
package com.zenvevel.pandora.utils;

import android.graphics.Bitmap;
import android.support.annotation.IntRange;
import android.support.annotation.Nullable;

import java.io.ByteArrayOutputStream;

public class ByteUtils {

    @Nullable
    public static byte[] bitmapToThumbnailBytes(@Nullable Bitmap bitmap, boolean recycle) {
        if (bitmap == null) {
            return null;
        }

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // The thumbnail is always 128x128 whatever the source shape, so a 400x300 bitmap is
        // stretched rather than cropped, and it is then encoded at quality 75.
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap,
                128, 128, false);
        scaled.compress(Bitmap.CompressFormat.JPEG, 75, stream);
        // Recycling waits until after compress because createScaledBitmap can hand back the source
        // itself when it is already 128x128.
        if (recycle) {
            bitmap.recycle();
        }
        byte[] thumbnailByteArray = stream.toByteArray();
        try {
            stream.close();
        } catch (Exception e) {
            LogUtil.error(e.toString());
        }

        return thumbnailByteArray;
    }

    @Nullable
    public static byte[] bitmapToBytes(@Nullable Bitmap bitmap, @IntRange(from = 0, to = 100) int quality) {
        if (bitmap == null) {
            return null;
        }

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
        byte[] thumbnailByteArray = stream.toByteArray();
        try {
            stream.close();
        } catch (Exception e) {
            LogUtil.error(e.toString());
        }

        return thumbnailByteArray;
    }

}
