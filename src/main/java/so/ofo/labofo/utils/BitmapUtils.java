package so.ofo.labofo.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.MediaStore;
import android.view.View;

/**
 * Screenshots of a screen for web pages: the window's content below the app bar.
 */
public class BitmapUtils {

    /**
     * Draws the activity's window into a bitmap and cuts off the status bar and the given top
     * height (the toolbar). Null when the window has not been laid out yet.
     */
    public static Bitmap takeScreenshot(Activity activity, int topHeight) {
        View decor = activity.getWindow().getDecorView();
        if (decor.getWidth() <= 0 || decor.getHeight() <= 0) {
            return null;
        }
        Bitmap full = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(full));
        View content = activity.findViewById(android.R.id.content);
        int[] location = new int[2];
        content.getLocationInWindow(location);
        int top = Math.min(location[1] + topHeight, full.getHeight() - 1);
        return Bitmap.createBitmap(full, 0, top, full.getWidth(), full.getHeight() - top);
    }

    /**
     * Saves the screenshot to the picture gallery.
     */
    public static void saveScreenshot(Activity activity, int topHeight) {
        Bitmap bitmap = takeScreenshot(activity, topHeight);
        if (bitmap != null) {
            MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap,
                    "screenshot_" + System.currentTimeMillis(), null);
        }
    }
}
