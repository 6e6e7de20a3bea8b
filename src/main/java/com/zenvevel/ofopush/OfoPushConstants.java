/*
 * Defines five public integer constants whose names match their values, two through six.
 */
package com.zenvevel.ofopush;

/**
 * Constants used in push.
 */
public class OfoPushConstants {

    public static final int typeTwo = 2;
    public static final int typeThree = 3;
    public static final int typeFour = 4;
    public static final int typeFive = 5;
    public static final int typeSix = 6;
}
