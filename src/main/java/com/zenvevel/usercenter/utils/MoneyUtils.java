package com.zenvevel.usercenter.utils;

import java.math.BigDecimal;

/**
 * 格式化金额工具类
 */
public class MoneyUtils {

    private static final String ZERO_VALUE = "0";

    /**
     * 格式化金额类数值，最多保留两位小数
     */
    public static String formatAmount(Float f) {
        return formatFloat(f);
    }

    /**
     * 格式化价格类数值，最多保留两位小数
     */
    public static String formatPrice(Float f) {
        return formatFloat(f);
    }

    /**
     * 格式化，最多保留两位小数，
     * 规则：
     * 原值为null 返回 "0"
     * 例如：
     * 原值为0.00000 返回 "0"
     * 原值为1.000   返回 "1"
     * 原值为10.10  返回 "10.1"
     * 其余保留两位小数，四舍五入
     */
    private static String formatFloat(Float f) {
        String result;
        if (f == null) {
            result = ZERO_VALUE;
        } else if (f == 0.0f) {
            result = ZERO_VALUE;
        } else {
            // Cents rounded half-up pick how many decimals to keep; rounding is done on the
            // original value. E.g. 10.10 -> 1010 cents -> one decimal.
            long cent = new BigDecimal(f.doubleValue()).setScale(2, BigDecimal.ROUND_HALF_UP).movePointRight(2).longValue();
            if (cent % 100 == 0) {  //无小数的数值
                result = String.valueOf(cent / 100);
            } else if (cent % 10 == 0) {  //保留一位小数，以四舍五入的方式舍去小数
                // Rounds the float's exact binary value, widened to double.
                result = String.valueOf(new BigDecimal(f.doubleValue()).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue());
            } else { //保留两位小数，以四舍五入的方式舍去小数
                result = String.valueOf(new BigDecimal(f.doubleValue()).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
            }
        }
        return result;
    }

    /**
     * null 或 0 返回 "0"，否则返回 String.valueOf(value)
     * 入参 2.2, 返回 2.2
     * 入参 2, 返回 2.0
     */
    public static String formatRaw(Float value) {
        if (value == null) {
            return ZERO_VALUE;
        }
        // -0.0f also compares equal to 0 and returns "0".
        if (value == 0) {
            return ZERO_VALUE;
        }
        return String.valueOf(value);
    }

    /**
     * 金额精度四舍五入: ( 分 -> 元 )，保留两位小数
     *
     * @param balance 金额（分）
     */
    public static String formatCents(int balance) {
        // Cents become yuan with two decimals always kept: 1234 -> "12.34", 100 -> "1.00", -5 ->
        // "-0.05".
        return new BigDecimal(balance / 100.0).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
    }
}
