/*
 * Loads map icon bitmaps from raw resources, rendered views, file paths and classpath assets, with
 * decoding done by an instrumented decoder. Each method catches every Throwable and returns null
 * on failure, so callers must check the result for null instead of catching exceptions.
 */
package so.ofo.mapofo.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.InputStream;

import so.ofo.mapofo.tools.Utils;

/**
 * 工具类，来加载地图图标
 * 地图中的图标都建议调用这里来加载
 */
@NBSInstrumented
public final class BitmapFactory {

    /**
     * 读取res下面raw文件夹中的某个文件，转换成bitmap
     *
     * @param context
     * @param resId
     * @return bitmap
     */
    public static Bitmap decodeRawResource(Context context, int resId) {
        Bitmap bitmap = null;
        if (context != null) {
            // try-with-resources closes the raw stream even if decoding throws; a null context
            // skips loading and returns null.
            try (InputStream stream = context.getResources().openRawResource(resId)) {
                bitmap = NBSBitmapFactoryInstrumentation.decodeStream(stream);
            } catch (Throwable ignored) {

            }
        }
        return bitmap;
    }

    /**
     * 从view资源生成bitmap
     *
     * @param context
     * @param view
     * @return bitmap
     */
    public static Bitmap createFromView(Context context, View view) {
        Bitmap bitmap = null;
        if (context != null) {
            try {
                // The view is placed in a new FrameLayout and rendered with the drawing cache
                // enabled. A view that already has a parent makes addView throw, and that error is
                // swallowed, giving null.
                FrameLayout frameLayout = new FrameLayout(context);
                frameLayout.addView(view);
                frameLayout.setDrawingCacheEnabled(true);
                bitmap =Utils.getViewBitmap(frameLayout);
            } catch (Throwable ignore) {

            }
        }
        return bitmap;
    }

    /**
     * 从文件中生成bitmap
     *
     * @param path
     * @return
     */
    public static Bitmap decodeFile(String path) {
        Bitmap bitmap = null;
        try {
            bitmap = NBSBitmapFactoryInstrumentation.decodeFile(path);
        } catch (Throwable ignore) {

        }
        return bitmap;
    }

    /**
     * 从assets目录读取图片资源
     * @param name
     * @return
     */
    public static Bitmap decodeAsset(String name) {
        Bitmap bitmap = null;
        try {
            // Looks the asset up on the classpath under /assets/ rather than through AssetManager;
            // a missing asset makes the later steps fail, and the catch then returns null.
            String path = "/assets/" + name;
            InputStream is = BitmapFactory.class.getResourceAsStream(path);
            bitmap = NBSBitmapFactoryInstrumentation.decodeStream(is);
            is.close();
        } catch (Throwable ignore) {
            bitmap = null;
        }
        return bitmap;
    }
}
