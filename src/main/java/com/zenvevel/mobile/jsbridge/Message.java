/*
 * Holds one bridge message as five nullable strings and converts it to and from the JSON objects
 * the page exchanges. toJson builds the text that is sent to the page, and toArrayList reads the
 * page's queue array. Parsing never throws: bad input is logged and yields an empty Message or a
 * shorter list.
 */
package com.zenvevel.mobile.jsbridge;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One bridge message between the page and native code. A call carries handlerName, data and,
 * when it wants an answer, callbackId; an answer carries responseId and responseData.
 */
public class Message {
  /**
   * JSON keys shared by toJson and fromJson, so both directions use the same names.
   */
  private static final String CALLBACK_ID = "callbackId";
  private static final String RESPONSE_ID = "responseId";
  private static final String RESPONSE_DATA = "responseData";
  private static final String DATA = "data";
  private static final String HANDLER_NAME = "handlerName";

  private String callbackId;
  private String responseId;
  private String responseData;
  private String data;
  private String handlerName;

  public String getCallbackId() {
    return callbackId;
  }

  public void setCallbackId(String callbackId) {
    this.callbackId = callbackId;
  }

  public String getResponseId() {
    return responseId;
  }

  public void setResponseId(String responseId) {
    this.responseId = responseId;
  }

  public String getResponseData() {
    return responseData;
  }

  public void setResponseData(String responseData) {
    this.responseData = responseData;
  }

  public String getData() {
    return data;
  }

  public void setData(String data) {
    this.data = data;
  }

  public String getHandlerName() {
    return handlerName;
  }

  public void setHandlerName(String handlerName) {
    this.handlerName = handlerName;
  }

  public String toJson() {
    JSONObject json = new JSONObject();
    try {
      // JSONObject.put with a null value leaves the key out, so unset fields are missing from the
      // output instead of being written as null.
      json.put(CALLBACK_ID, callbackId);
      json.put(DATA, data);
      json.put(HANDLER_NAME, handlerName);
      json.put(RESPONSE_ID, responseId);
      json.put(RESPONSE_DATA, responseData);
    } catch (JSONException e) {
      LogUtil.logError("message toJson " + e.getMessage());
    }
    return json.toString();
  }

  private static String opt(JSONObject json, String key) {
    // data and responseData may come as nested JSON; they are kept as their JSON text.
    Object value = json.opt(key);
    // JSONObject.NULL is how a parsed JSON null appears; a null value and a missing key both give
    // null here rather than the text "null".
    if (value == null || value == JSONObject.NULL) {
      return null;
    }
    // A nested object comes back as its JSON text, and a number such as 42 comes back as "42".
    return value.toString();
  }

  private static Message fromJson(JSONObject json) {
    Message message = new Message();
    message.setCallbackId(opt(json, CALLBACK_ID));
    message.setData(opt(json, DATA));
    message.setHandlerName(opt(json, HANDLER_NAME));
    message.setResponseId(opt(json, RESPONSE_ID));
    message.setResponseData(opt(json, RESPONSE_DATA));
    return message;
  }

  public static Message toObject(String jsonStr) {
    try {
      return fromJson(new JSONObject(jsonStr));
    } catch (JSONException e) {
      LogUtil.logError("message toObject " + e.getMessage());
      // Malformed text gives an empty Message rather than null, so callers need no null check.
      return new Message();
    }
  }

  public static List<Message> toArrayList(String jsonStr) {
    List<Message> list = new ArrayList<>();
    // Null or empty input gives an empty list without any parse attempt.
    if (jsonStr == null || jsonStr.length() == 0) {
      return list;
    }
    try {
      JSONArray array = new JSONArray(jsonStr);
      for (int i = 0; i < array.length(); i++) {
        // getJSONObject throws for an element that is not an object, which ends the loop early;
        // for example, [{..},5,{..}] yields only the first message.
        list.add(fromJson(array.getJSONObject(i)));
      }
    } catch (JSONException e) {
      LogUtil.logError("message toArrayList " + e.getMessage());
    }
    return list;
  }
}
