/*
 * Reports each reading of the default light sensor to a listener, flagging readings below
 * LUX_THRESHOLD as needing light. start fetches the sensor manager and registers the kit, and stop
 * unregisters it; stop called before start throws inside its try and is ignored.
 */
package com.zenvevel.scan.camera;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class AutoFlashKit implements SensorEventListener {
  public final static float LUX_THRESHOLD = 5;
  private Context context;
  private SensorManager sensorManager;
  private boolean enabled = true;
  private Listener listener;

  public AutoFlashKit(Context context) {
    this.context = context;
  }

  public void start(Listener listener) {
    this.listener = listener;
    enabled = true;
    sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    Sensor lightSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
    sensorManager.registerListener(this, lightSensor, SensorManager.SENSOR_DELAY_NORMAL);
  }

  @Override
  public void onSensorChanged(SensorEvent event) {
    // For a light sensor, values[0] is the ambient illuminance in lux, so 3.2 counts as dark and
    // 5.0 does not.
    float lux = event.values[0];
    if (lux < LUX_THRESHOLD) {
      //光线太暗需要开启闪关灯
      if (listener != null && enabled) {
        // A true return unregisters the kit and clears enabled. start sets enabled again, so
        // dark readings are reported once more after a restart.
        if (listener.onLuxChanged(true, lux)) {
          //取消监听
          stop();
          enabled = false;
        }
      }
    } else {
      // Bright readings ignore enabled and the listener's return value.
      if (listener != null) {
        listener.onLuxChanged(false, lux);
      }
    }
  }

  @Override
  public void onAccuracyChanged(Sensor sensor, int accuracy) {

  }

  public void stop() {
    try {
      sensorManager.unregisterListener(this);
    } catch (Exception e) {
    }
  }

  public interface Listener {
    /**
     * The return value matters only when needLight is true.
     */
    boolean onLuxChanged(Boolean needLight, float lux);
  }
}
