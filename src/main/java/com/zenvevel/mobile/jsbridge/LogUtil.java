/*
 * Static wrappers over android.util.Log that drop every message while the public enabled flag is
 * false. The first four methods log under the fixed "track" tag, and the rest take the tag from
 * the caller.
 */
package com.zenvevel.mobile.jsbridge;

import android.util.Log;

public class LogUtil {

  /**
   * This flag is public and mutable, so any caller can switch all logging on or off at runtime.
   */
  public static boolean enabled = true;

  /**
   * Throws, so that the class is only ever used through its static methods.
   */
  private LogUtil() {
    throw new UnsupportedOperationException("cannot be instantiated");
  }

  private static final String TAG = "track";

  public static void logInfo(String msg) {
    if (enabled) {
      Log.i(TAG, msg);
    }
  }

  public static void logDebug(String msg) {
    if (enabled) {
      Log.d(TAG, msg);
    }
  }

  public static void logError(String msg) {
    if (enabled) {
      Log.e(TAG, msg);
    }
  }

  public static void logVerbose(String msg) {
    if (enabled)
      Log.v(TAG, msg);
  }

  public static void logInfoWithTag(String str_tag, String info) {
    if (enabled) {
      Log.i(str_tag, info);
    }
  }

  public static void logInfoTag(String str_tag, String info) {
    if (enabled) {
      Log.i(str_tag, info);
    }
  }

  public static void logInfoPair(String string_key, String string_value) {
    if (enabled) {
      Log.i(string_key, string_value);
    }
  }

  public static void logInfoMessage(String tag, String message) {
    if (enabled) {
      Log.i(tag, message);
    }
  }

}
