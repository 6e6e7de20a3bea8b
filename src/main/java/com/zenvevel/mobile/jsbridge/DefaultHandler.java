/*
 * Fallback handler that replies with a fixed string value and never reads the request data.
 */
package com.zenvevel.mobile.jsbridge;

import org.json.JSONException;
import org.json.JSONObject;

public class DefaultHandler implements BridgeHandler {
  String handlerName = "DefaultHandler";

  @Override
  public void handleRequest(JSONObject data, CallBackFunction function) throws JSONException {
    // A null callback makes the call a no-op, so no response is sent.
    if (function != null){
      BaseResponse response = new BaseResponse<>();
      response.setValue("DefaultHandler response data");
      function.onResponse(response);
    }
  }
}
