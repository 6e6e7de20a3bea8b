/*
 * Contract for a push connection: fetch config, check state, connect, publish.
 */
package com.zenvevel.push.core;

import io.reactivex.Single;

public interface IPushProxy {

  Single<Object> requestData();

  boolean isConnected();

  void connect();

  void publish(String topic, String message);
}
