/*
 * A global on/off mode, off at start, and a debug-only logging switch.
 */
package com.zenvevel.map.common;

public class ConfigableConst {
	
	public static final int MODE_OFF = 0;
	public static final int MODE_ON = 1;
	public static final boolean LOG_ENABLED = BuildConfig.DEBUG;
	
	public static int currentMode = MODE_OFF;
}
