package com.zenvevel.pandora.widget.blurdialog;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Puts a blurred snapshot of the activity behind a dialog: on resume the activity's window is
 * drawn into a downscaled bitmap, blurred (box blur) and shown over the activity; dismiss removes
 * it again.
 */
public class BlurDialogEngine {
    private static final String TAG = "BlurDialogEngine";

    private final Activity activity;
    private int blurRadius = 8;
    private float downScaleFactor = 4f;
    private boolean asyncBlur;
    private boolean useRenderScript;
    private boolean debug;
    private ImageView blurredView;
    private AsyncTask<Void, Void, Bitmap> task;

    public BlurDialogEngine(Activity activity) {
        this.activity = activity;
    }

    public void setBlurRadius(int radius) {
        if (radius >= 0) {
            blurRadius = radius;
        }
    }

    public void setDownScaleFactor(float factor) {
        if (factor >= 1f) {
            downScaleFactor = factor;
        }
    }

    public void setAsyncBlur(boolean async) {
        asyncBlur = async;
    }

    /**
     * Kept for the callers; the blur is done in Java either way.
     */
    public void setUseRenderScript(boolean useRenderScript) {
        this.useRenderScript = useRenderScript;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    /**
     * Shows the blurred background, unless a retained dialog already shows it.
     */
    public void resume(boolean retainedInstance) {
        if (blurredView != null && retainedInstance) {
            return;
        }
        removeBlurredView();
        final View decor = activity == null ? null : activity.getWindow().getDecorView();
        if (decor == null || decor.getWidth() == 0 || decor.getHeight() == 0) {
            return;
        }
        final Bitmap snapshot = snapshot(decor);
        if (asyncBlur) {
            task = new AsyncTask<Void, Void, Bitmap>() {
                @Override
                protected Bitmap doInBackground(Void... voids) {
                    return blur(snapshot);
                }

                @Override
                protected void onPostExecute(Bitmap bitmap) {
                    show(bitmap);
                }
            };
            task.execute();
        } else {
            show(blur(snapshot));
        }
    }

    public void dismiss() {
        if (task != null) {
            task.cancel(true);
            task = null;
        }
        removeBlurredView();
    }

    public void release() {
        dismiss();
    }

    private Bitmap snapshot(View decor) {
        int w = Math.max(1, (int) (decor.getWidth() / downScaleFactor));
        int h = Math.max(1, (int) (decor.getHeight() / downScaleFactor));
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Matrix matrix = new Matrix();
        matrix.setScale(1f / downScaleFactor, 1f / downScaleFactor);
        canvas.setMatrix(matrix);
        decor.draw(canvas);
        return bitmap;
    }

    /**
     * Two passes of a horizontal and vertical box blur of blurRadius.
     */
    private Bitmap blur(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] tmp = new int[w * h];
        for (int pass = 0; pass < 2; pass++) {
            boxBlur(pixels, tmp, w, h, blurRadius, true);
            boxBlur(tmp, pixels, w, h, blurRadius, false);
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        if (debug) {
            Log.d(TAG, "blurred " + w + "x" + h + " radius " + blurRadius);
        }
        return bitmap;
    }

    private static void boxBlur(int[] in, int[] out, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w;
        int len = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < len; i++) {
                int a = 0, red = 0, g = 0, b = 0, n = 0;
                for (int k = Math.max(0, i - r); k <= Math.min(len - 1, i + r); k++) {
                    int p = horizontal ? in[line * w + k] : in[k * w + line];
                    a += p >>> 24;
                    red += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                    n++;
                }
                int idx = horizontal ? line * w + i : i * w + line;
                out[idx] = ((a / n) << 24) | ((red / n) << 16) | ((g / n) << 8) | (b / n);
            }
        }
    }

    private void show(Bitmap bitmap) {
        if (activity == null || activity.isFinishing() || bitmap == null) {
            return;
        }
        removeBlurredView();
        blurredView = new ImageView(activity);
        blurredView.setScaleType(ImageView.ScaleType.FIT_XY);
        blurredView.setImageBitmap(bitmap);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(blurredView,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void removeBlurredView() {
        if (blurredView != null) {
            ViewGroup parent = (ViewGroup) blurredView.getParent();
            if (parent != null) {
                parent.removeView(blurredView);
            }
            blurredView = null;
        }
    }
}
