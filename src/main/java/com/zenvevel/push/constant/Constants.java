/*
 * Shared constants for the push client: the preference file name, broadcast actions, the
 * subscribed topic, timing values and the two gateway endpoints.
 */
package com.zenvevel.push.constant;

public class Constants {
  /**
   * MQTTPushApiManager sends this value as appid in the gateway request body.
   */
  public static final int appId = 1000000;
  public static final String prefsName = "ofo_push_data";

  /******* intent action *******/
  public static final String receiveMessageAction = "com.zenvevel.MQTTPush.ACTION_RECEIVE_MESSAGE";
  public static final String pingSenderAction = "PING_SENDER_ACTION";
  public static final String pingWakelockTag = "PING_WAKELOCK_TAG";

  public static final String topic = "/app";
  public static final int port = 80;

  public static final int MSG_TYPE_PRODUCT = 1;

  /**
   * 10 * 60 gives 600 seconds.
   */
  public static final int keepAliveSeconds = 10 * 60;// 10分钟
  public static final int pingIntervalSeconds = 270;
  public static final int retryCount = 10;
  /**
   * getGatewayUrl uses this URL when the module's debug flag is on, and gatewayUrl otherwise.
   */
  public static String testGatewayUrl = "http://qatest.api.acme.example/service/acme.push.v1.gatewayService/GetGatewayInfo";
  public static String gatewayUrl = "https://push.api.acme.example/service/acme.push.v1.gatewayService/GetGatewayInfo"; //生产
  public static final String logPrefix = "ACME_MQTT";
}
