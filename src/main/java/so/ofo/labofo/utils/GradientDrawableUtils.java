/*
 * Builds a filled rounded-rectangle drawable with an optional outline, turning dp sizes into
 * pixels and colour strings into colour ints.
 */
package so.ofo.labofo.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import com.zenvevel.pandora.utils.common.ScreenUtils;

public class GradientDrawableUtils {

    public static GradientDrawable createRoundedStrokeDrawable(Context context,
                                                               float strokeWidthDp, float cornerRadiusDp, String strokeColor,
                                                               String fillColor) throws Throwable {
        int strokeWidth = ScreenUtils.dpToPxInt(context, strokeWidthDp);
        int cornerRadius = ScreenUtils.dpToPxInt(context, cornerRadiusDp);
        // Color.parseColor throws on an unparseable string, so a bad colour fails before any
        // drawable is built.
        int stroke = Color.parseColor(strokeColor);
        int fill = Color.parseColor(fillColor);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(fill);
        drawable.setCornerRadius(cornerRadius);
        // A zero dp width skips setStroke, leaving no outline; the test uses the dp value, not the
        // pixel one.
        if (strokeWidthDp != 0) {
            drawable.setStroke(strokeWidth, stroke);
        }
        return drawable;
    }
}
