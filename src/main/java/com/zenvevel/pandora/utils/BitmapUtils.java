/*
 * Converts bitmaps to and from Base64 text and loads them from files, decoding through
 * NBSBitmapFactoryInstrumentation rather than calling BitmapFactory directly.
 */
package com.zenvevel.pandora.utils;

import android.graphics.Bitmap;
import android.util.Base64;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

@NBSInstrumented
public class BitmapUtils {
    /**
     * bitmap转base64字符串
     */
    public static String bitmapToBase64(Bitmap bitmap, int quality) {
        String result = null;
        ByteArrayOutputStream baos = null;
        if (bitmap != null) {
            try {
                baos = new ByteArrayOutputStream();
                // JPEG output drops any alpha channel, and quality takes values from 0 to 100; a
                // null bitmap skips all of this and returns null.
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
                baos.flush();
                baos.close();
                byte[] bitmapBytes = baos.toByteArray();
                // Base64.DEFAULT inserts line breaks into long output, and base64ToBitmap decodes
                // with the same flag, so such text round-trips.
                result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (baos != null) {
                        baos.flush();
                        baos.close();
                    }
                } catch (IOException e) {
                    LogUtil.error(e.toString());
                }
            }
        }
        return result;
    }

    public static Bitmap base64ToBitmap(String base64) {
        // Malformed Base64 makes Base64.decode throw IllegalArgumentException, which is not caught
        // here.
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        return NBSBitmapFactoryInstrumentation.decodeByteArray(bytes, 0, bytes.length);
    }

    public static Bitmap loadBitmapFromPath(String path) {
        return NBSBitmapFactoryInstrumentation.decodeFile(path);
    }
}
