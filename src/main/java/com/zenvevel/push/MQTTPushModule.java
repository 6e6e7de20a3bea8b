/*
 * Holds the process-wide push state: the cid and token given to init, a debug flag, a logger and
 * two ordered chains of interceptors. init saves the credentials, switches the keep-alive on or
 * off and starts MQTTPushService, and other code reads the credentials and debug flag through the
 * getters. Incoming messages and delivery confirmations reach the interceptors through the two
 * dispatch methods.
 */
package com.zenvevel.push;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.zenvevel.keepalive.KeepAliveManager;
import com.zenvevel.push.receiver.MQTTPushDeliveryInterceptor;
import com.zenvevel.push.receiver.MQTTPushMessageInterceptor;
import com.zenvevel.push.service.MQTTPushService;
import com.zenvevel.push.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

public class MQTTPushModule {
  private static final String logTag = "MQTTPushModule";
  private final List<MQTTPushMessageInterceptor> messageInterceptors = new ArrayList<>();
  private final List<MQTTPushDeliveryInterceptor> deliveryInterceptors = new ArrayList<>();
  private Logger logger;
  private boolean debug;
  /**
   * cid starts as an empty string, while token stays null until init runs.
   */
  private String cid = "";
  private String token;

  private MQTTPushModule() {

  }

  public void setDebug(boolean debug) {
    this.debug = debug;
  }

  /**
   * The instance is built when getInstance first touches this holder class, and JVM class
   * initialisation makes that creation happen once even across threads.
   */
  private static class PushModuleHandler {
    public static final MQTTPushModule instance;

    static {
      instance = new MQTTPushModule();
    }
  }

  public static MQTTPushModule getInstance() {
    return PushModuleHandler.instance;
  }

  /**
   * A null context returns at once and leaves cid and token unchanged. Otherwise both values go
   * into the fields and are also written to shared preferences under push_cid and push_token.
   */
  public void init(final Context context, String cid, String token, boolean isForegroundModel) {
    if (context == null) {
      return;
    }

    try {
      this.cid = cid;
      this.token = token;
      SharedPreferencesUtils.getInstance(context).put("push_cid", this.cid);
      SharedPreferencesUtils.getInstance(context).put("push_token", this.token);

      // Foreground mode runs the keep-alive with 300000 ms, which is five minutes. Otherwise any
      // running keep-alive is cancelled.
      if (isForegroundModel) {
        KeepAliveManager.start(context, 300000);
      } else {
        KeepAliveManager.cancel(context);
      }
      context.startService(new Intent(context, MQTTPushService.class));
    } catch (Throwable e) {
      getLogger().error(e, "mqtt init error");
    }
  }

  public void setLogger(Logger logger) {
    this.logger = logger;
  }

  /**
   * Interceptors are asked in the order they were added, and one that returns true stops the rest
   * from seeing the message. With no interceptors registered, nothing handles the message.
   */
  public void dispatchMessage(Context context, String message) {
    for (MQTTPushMessageInterceptor messageInterceptor : messageInterceptors) {
      boolean flag = messageInterceptor.interceptMessage(message);
      if (flag) {
        break;
      }
    }
  }

  public void dispatchDeliveryComplete(Context context) {
    for (MQTTPushDeliveryInterceptor deliveryInterceptor : deliveryInterceptors) {
      boolean flag = deliveryInterceptor.interceptDelivery();
      if (flag) {
        break;
      }
    }
  }

  /**
   * contains compares with equals, so adding the same interceptor twice leaves a single entry.
   */
  public synchronized void addMessageInterceptor(MQTTPushMessageInterceptor interceptor) {
    if (!messageInterceptors.contains(interceptor)) {
      messageInterceptors.add(interceptor);
    }
  }

  public synchronized void removeMessageInterceptor(MQTTPushMessageInterceptor interceptor) {
    messageInterceptors.remove(interceptor);
  }

  public synchronized void addDeliveryInterceptor(MQTTPushDeliveryInterceptor interceptor) {
    if (!deliveryInterceptors.contains(interceptor)) {
      deliveryInterceptors.add(interceptor);
    }
  }

  public synchronized void removeDeliveryInterceptor(MQTTPushDeliveryInterceptor interceptor) {
    deliveryInterceptors.remove(interceptor);
  }

  public String getCid() {
    return cid;
  }

  public String getToken() {
    return token;
  }

  /**
   * Until setLogger is called, the first use creates a default logger that writes to android Log
   * under the module tag and formats its arguments with String.format.
   */
  public static Logger getLogger() {
    if (getInstance().logger == null) {
      getInstance().logger = new Logger() {

        @Override public void info(String format, Object... args) {
          Log.i(logTag, String.format(format, args));
        }

        @Override public void debug(String format, Object... args) {
          Log.d(logTag, String.format(format, args));
        }

        @Override public void error(String format, Object... args) {
          Log.e(logTag, String.format(format, args));
        }

        @Override public void error(Throwable e, String format, Object... args) {
          Log.e(logTag, String.format(format, args), e);
        }
      };
    }
    return getInstance().logger;
  }

  public boolean isDebug() {
    return this.debug;
  }

  public interface Logger {
    void info(String format, Object... args);

    void debug(String format, Object... args);

    void error(String format, Object... args);

    void error(Throwable e, String format, Object... args);
  }
}
