package com.zenvevel.pandora.preview;

import android.content.Context;

import com.zenvevel.pandora.utils.common.ScreenUtils;

/**
 * Picture checks for the image preview.
 */
public class ImageUtils {

    /**
     * A picture is "long" when, scaled to the screen width, it is taller than the screen, i.e.
     * its height/width ratio is above the screen's. Unknown sizes (0) are not long.
     */
    public static boolean isLongImage(int height, int width, Context context) {
        if (height <= 0 || width <= 0) {
            return false;
        }
        int screenWidth = ScreenUtils.getScreenWidth(context);
        int screenHeight = ScreenUtils.getScreenHeight(context);
        if (screenWidth <= 0 || screenHeight <= 0) {
            return height > width * 3;
        }
        return (float) height / width > (float) screenHeight / screenWidth;
    }
}
