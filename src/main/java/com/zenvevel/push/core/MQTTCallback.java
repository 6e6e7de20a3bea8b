/*
 * Receives Paho client events. A lost connection asks MQTTPushProcessor to schedule a reconnect. A
 * message on the app topic is AES-CBC decrypted and broadcast through TransmitDataManager, and a
 * completed delivery is broadcast with an empty payload.
 */
package com.zenvevel.push.core;

import android.content.Context;
import android.text.TextUtils;

import com.zenvevel.push.MQTTPushModule;
import com.zenvevel.push.constant.Constants;
import com.zenvevel.push.utils.AesCBC;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttMessage;

public class MQTTCallback implements MqttCallback {
  private Context context;
  private String secretKey;

  public MQTTCallback(Context context, final String secretKey) {
    this.context = context;
    this.secretKey = secretKey;
  }

  @Override public void connectionLost(Throwable cause) {
    MQTTPushModule.getLogger().info(Constants.logPrefix + " connectionLost");
    MQTTPushProcessor.getInstance(context).scheduleReconnect();
  }

  @Override public void messageArrived(String topic, MqttMessage message) throws Exception {
    MQTTPushModule.getLogger().info(Constants.logPrefix + "%s", "topic: " + topic);
    dispatchMessage(topic, message);
  }

  private void dispatchMessage(String topic, MqttMessage message) {
    // Messages on other topics, or any message when no key is set, are only logged by
    // messageArrived. The key must have at least 16 characters, because its first 16 form the IV
    // and substring throws on a shorter key.
    if (Constants.topic.equals(topic) && !TextUtils.isEmpty(secretKey)) {
      String ivFix = secretKey.substring(0, 16);
      // MqttMessage.toString returns the payload as text, so the ciphertext reaches decrypt as a
      // string.
      String originalText = AesCBC.decrypt(message.toString(), secretKey, ivFix);
      TransmitDataManager.send(context, PushAction.ACTION_RECEIVE_MESSAGE,
          originalText);
      MQTTPushModule.getLogger()
          .info(Constants.logPrefix + "%s", "messageArrived: " + originalText);
    }
  }

  @Override public void deliveryComplete(IMqttDeliveryToken token) {
    MQTTPushModule.getLogger().info(Constants.logPrefix + " deliveryComplete");
    // pub success
    TransmitDataManager.send(context, PushAction.ACTION_DELIVERY_COMPLETE, "");
  }
}
