/*
 * Static lookups for a fixed platform label and the build's version name.
 */
package com.zenvevel.mobile.jsbridge;

public class BridgeManager {

  public static String getVersion() {
    return BuildConfig.VERSION_NAME;
  }

  public static String getPlatform() {
    return "Android";
  }
}
