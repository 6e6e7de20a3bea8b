/*
 * Holds ROUTE_CODE, a fixed integer for the router package.
 */
package com.zenvevel.login.ui.router;

public class Constants {

    public static final int ROUTE_CODE = 80002;
}
