/*
 * Rounds a float, with null taken as zero, to the given number of decimal places using half-up
 * rounding and returns the decimal string.
 */
package com.zenvevel.pandora.utils;

import java.math.BigDecimal;

public class NumberUtils {
    public static String formatFloat(Float floatValue, int precision) {
        if (floatValue == null) {
            floatValue = 0f;
        }
        // Building the BigDecimal from Float.toString rounds the printed value, so 2.675f at
        // precision 2 gives "2.68".
        BigDecimal bigDecimal = new BigDecimal(Float.toString(floatValue))
                .setScale(precision, BigDecimal.ROUND_HALF_UP);

        return bigDecimal.toString();
    }

}
