/*
 * Public integer payment type codes with the values 1 through 5 and 7; there is no constant for 6.
 */
package so.ofo.labofo.wxapi;

/**
 * 付款类型
 */

public class PaymentTypeConstants {
    public static final int PAYMENT_TYPE_1 = 1;
    public static final int PAYMENT_TYPE_2 = 2;
    public static final int PAYMENT_TYPE_3 = 3;
    public static final int PAYMENT_TYPE_4 = 4;
    public static final int PAYMENT_TYPE_5 = 5;
    public static final int PAYMENT_TYPE_7 = 7;
}
