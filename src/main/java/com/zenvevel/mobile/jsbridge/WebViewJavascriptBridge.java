/*
 * Contract for sending a raw message and for calling a handler by tag with a callback.
 */
package com.zenvevel.mobile.jsbridge;

public interface WebViewJavascriptBridge {

  void sendMessage(String message);

  void callHandler(String tag, CallBackFunction function);
}
