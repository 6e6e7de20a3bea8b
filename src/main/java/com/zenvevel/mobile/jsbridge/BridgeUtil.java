package com.zenvevel.mobile.jsbridge;

import android.content.Context;
import android.webkit.WebView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Constants and helpers of the bridge protocol. The page signals native code by loading a
 * "yy://" url: "yy://__QUEUE_MESSAGE__/" means "messages are waiting", and native code then asks
 * for them with JS_FETCH_QUEUE_FROM_JAVA; the page answers by loading
 * "yy://return/_fetchQueue/<json array of messages>". Native messages go to the page through
 * JS_HANDLE_MESSAGE_FROM_JAVA.
 */
public class BridgeUtil {
  public static final String YY_OVERRIDE_SCHEMA = "yy://";
  public static final String YY_RETURN_DATA = YY_OVERRIDE_SCHEMA + "return/";
  public static final String YY_FETCH_QUEUE = YY_RETURN_DATA + "_fetchQueue/";
  public static final String EMPTY_STR = "";
  public static final String UNDERLINE_STR = "_";
  public static final String SPLIT_MARK = "/";

  public static final String CALLBACK_ID_FORMAT = "JAVA_CB_%s";
  public static final String JS_HANDLE_MESSAGE_FROM_JAVA = "javascript:WebViewJavascriptBridge._handleMessageFromNative('%s');";
  public static final String JS_FETCH_QUEUE_FROM_JAVA = "javascript:WebViewJavascriptBridge._fetchQueue();";
  public static final String JAVASCRIPT_STR = "javascript:";

  /**
   * "javascript:WebViewJavascriptBridge._fetchQueue();" gives "_fetchQueue".
   */
  public static String parseFunctionName(String jsUrl) {
    return jsUrl.replace("javascript:WebViewJavascriptBridge.", "").replaceAll("\\(.*\\);", "");
  }

  /**
   * The data part of a return url: "yy://return/_fetchQueue/[...]" gives "[...]".
   */
  public static String getDataFromReturnUrl(String url) {
    if (url.startsWith(YY_FETCH_QUEUE)) {
      return url.replace(YY_FETCH_QUEUE, EMPTY_STR);
    }
    String temp = url.replace(YY_RETURN_DATA, EMPTY_STR);
    String[] parts = temp.split(SPLIT_MARK, 2);
    if (parts.length >= 2) {
      return parts[1];
    }
    return null;
  }

  /**
   * The function part of a return url: "yy://return/_fetchQueue/[...]" gives "_fetchQueue".
   */
  public static String getFunctionFromReturnUrl(String url) {
    String temp = url.replace(YY_RETURN_DATA, EMPTY_STR);
    String[] parts = temp.split(SPLIT_MARK, 2);
    if (parts.length >= 1) {
      return parts[0];
    }
    return null;
  }

  /**
   * Runs a script of the app's assets in the page.
   */
  public static void webViewLoadLocalJs(WebView view, String path) {
    String jsContent = assetFile2Str(view.getContext(), path);
    if (jsContent != null) {
      view.loadUrl(JAVASCRIPT_STR + jsContent);
    }
  }

  /**
   * An asset file as one line of text (line comments dropped), or null when it can't be read.
   */
  public static String assetFile2Str(Context c, String urlStr) {
    InputStream in = null;
    try {
      in = c.getAssets().open(urlStr);
      BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
      StringBuilder sb = new StringBuilder();
      String line;
      while ((line = reader.readLine()) != null) {
        String trimmed = line.trim();
        if (!trimmed.startsWith("//")) {
          sb.append(line).append(' ');
        }
      }
      return sb.toString();
    } catch (Exception e) {
      LogUtil.logError("load asset " + urlStr + " " + e.getMessage());
      return null;
    } finally {
      if (in != null) {
        try {
          in.close();
        } catch (Exception ignored) {
        }
      }
    }
  }
}
