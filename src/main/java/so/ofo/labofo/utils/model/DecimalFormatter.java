package so.ofo.labofo.utils.model;

import java.util.Locale;

/**
 * Two-decimal text of a number, e.g. 2.5 gives "2.50".
 */
public final class DecimalFormatter {

    private DecimalFormatter() {
    }

    public static String format(float value) {
        return String.format(Locale.US, "%.2f", value);
    }
}
