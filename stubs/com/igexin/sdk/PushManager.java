/*
 * Stand-in for the Getui push SDK (com.igexin), which no package registry serves.
 * Own code, written from the callers (GetuiPushClient, OfoPushModule). There is no Getui server behind
 * it: settings are kept locally, no client id is ever assigned (getClientid answers null), and alias /
 * tag requests are not confirmed (bindAlias and unBindAlias answer false, setTag answers 20004, the code
 * the tree's GetuiIntentService reads as "service not initialised"). A pass-through message handed to
 * receiveMessage goes where the SDK puts one that arrives: to the registered intent service.
 */
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;

import com.igexin.sdk.message.GTTransmitMessage;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();
    public static final int SET_TAG_NOT_INITIALISED = 20004;

    private Class<?> pushServiceClass;
    private Class<?> intentServiceClass;
    private boolean pushOn = true;
    private int silentBeginHour;
    private int silentDuration;

    private PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, Class<?> serviceClass) {
        this.pushServiceClass = serviceClass;
    }

    public void registerPushIntentService(Context context, Class<?> intentServiceClass) {
        this.intentServiceClass = intentServiceClass;
    }

    public boolean bindAlias(Context context, String alias) {
        return false;
    }

    public boolean unBindAlias(Context context, String alias, boolean onlyThisClient) {
        return false;
    }

    public int setTag(Context context, Tag[] tags, String serialNumber) {
        return SET_TAG_NOT_INITIALISED;
    }

    public String getVersion(Context context) {
        return "stand-in";
    }

    public String getClientid(Context context) {
        return null;
    }

    public boolean setSilentTime(Context context, int beginHour, int duration) {
        this.silentBeginHour = beginHour;
        this.silentDuration = duration;
        return true;
    }

    public void turnOnPush(Context context) {
        pushOn = true;
    }

    public void turnOffPush(Context context) {
        pushOn = false;
    }

    /**
     * Delivers a pass-through message as the SDK does when one arrives: starts the intent service
     * registered with registerPushIntentService, which hands it to onReceiveMessageData. Answers
     * false when push is off or no intent service is registered.
     */
    public boolean receiveMessage(Context context, GTTransmitMessage message) {
        if (!pushOn || intentServiceClass == null) {
            return false;
        }
        context.startService(new Intent(context, intentServiceClass)
                .putExtra(GTIntentService.EXTRA_MESSAGE, message));
        return true;
    }
}
