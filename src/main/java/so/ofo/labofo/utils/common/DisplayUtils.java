package so.ofo.labofo.utils.common;

import android.content.res.Resources;

/**
 * Screen helpers of the journey home.
 */
public final class DisplayUtils {

    private DisplayUtils() {
    }

    /** Suffix of the image variant that fits the screen: "@3x" on 3x screens and up, else "@2x". */
    public static String getImageSuffix() {
        return Resources.getSystem().getDisplayMetrics().density >= 3f ? "@3x" : "@2x";
    }
}
