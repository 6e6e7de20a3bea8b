/*
 * Implements the Paho ping sender with AlarmManager. Each alarm broadcasts a private action, and
 * the inner receiver passes it to the client, which decides whether to ping. The constructor
 * registers the receiver. init must supply the ClientComms before start, because start reads its
 * keep-alive interval. stop unregisters the receiver and cancels the pending alarm.
 */
package com.zenvevel.push.core;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.zenvevel.push.constant.Constants;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttPingSender;
import org.eclipse.paho.client.mqttv3.internal.ClientComms;

/**
 * 保活类,定时检查MQTT连接情况
 */
class AlarmPingSender implements MqttPingSender {
  public ClientComms comms;
  private Context context;
  private BroadcastReceiver receiver;
  private PendingIntent pendingIntent;
  /**
   * Volatile flag that makes start and stop idempotent: a repeated start does not reschedule, and
   * stop cancels the alarm only after a start.
   */
  private volatile boolean hasStarted = false;

  public AlarmPingSender(Context context) {
    if (context == null) {
      throw new IllegalArgumentException("context can not be null.");
    }
    this.context = context;
    this.receiver = new AlarmReceiver();
    this.context.registerReceiver(this.receiver, new IntentFilter(Constants.pingSenderAction));
  }

  @Override
  public void init(ClientComms comms) {
    this.comms = comms;
  }

  @Override
  public void start() {

    if (!hasStarted) {
      // If stop has unregistered and cleared the receiver, a restart registers a new one.
      if (receiver == null) {
        receiver = new AlarmReceiver();
        context.registerReceiver(receiver, new IntentFilter(Constants.pingSenderAction));
      }
      // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for the action, so each
      // new alarm replaces the previous one instead of adding another.
      pendingIntent = PendingIntent.getBroadcast(context, 0, new Intent(Constants.pingSenderAction),
          PendingIntent.FLAG_UPDATE_CURRENT);
      schedule(comms.getKeepAlive());
    }
    hasStarted = true;
  }

  @Override
  public void stop() {
    if (receiver != null) {
      context.unregisterReceiver(receiver);
      receiver = null;
    }
    if (hasStarted) {

      if (pendingIntent != null) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
      }

      hasStarted = false;
    }
  }

  @Override
  public void schedule(long delayInMilliseconds) {
    // The delay becomes an absolute wall-clock time for RTC_WAKEUP. For example, a 600000 ms
    // keep-alive set at time T fires at T+600000. pendingIntent must already have been built by
    // start.
    long nextAlarmInMilliseconds = System.currentTimeMillis() + delayInMilliseconds;
    AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    //按系统版本选择设置精确闹钟的方法,API 23及以上使用可在空闲时触发的方法
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, nextAlarmInMilliseconds,
          pendingIntent);
    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      alarmManager.setExact(AlarmManager.RTC_WAKEUP, nextAlarmInMilliseconds, pendingIntent);
    } else {
      alarmManager.set(AlarmManager.RTC_WAKEUP, nextAlarmInMilliseconds, pendingIntent);
    }
  }

  class AlarmReceiver extends BroadcastReceiver {

    @Override
    @SuppressLint("Wakelock")
    public void onReceive(Context context, Intent intent) {
      if (comms != null) {

        // Paho's checkForActivity sends a ping when one is due and schedules the next alarm. Both
        // callbacks are left empty.
        comms.checkForActivity(new IMqttActionListener() {

          @Override
          public void onSuccess(IMqttToken asyncActionToken) {
          }

          @Override
          public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
          }
        });
      }
    }
  }
}
