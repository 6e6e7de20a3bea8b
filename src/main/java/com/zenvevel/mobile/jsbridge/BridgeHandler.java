/*
 * Contract for a handler that answers a JSON request through a callback.
 */
package com.zenvevel.mobile.jsbridge;

import org.json.JSONException;
import org.json.JSONObject;

public interface BridgeHandler {

  void handleRequest(JSONObject data, CallBackFunction function) throws JSONException;
}
