/*
 * Stand-in for the Getui push SDK (com.igexin), which no package registry serves.
 * Own code, written from the one caller (VendorPushManager): it starts the phone maker's push
 * channel. The channel is picked from Build.MANUFACTURER (Xiaomi, Huawei, Meizu); as the maker's
 * push service would, register later (posted to the main thread) hands a register token for this
 * device to the app's receiver that extends the matching com.igexin.sdk receiver (declared in the
 * manifest). Other makers (OPPO
 * registers through com.coloros.mcssdk, called by GetuiPushClient) get no channel here.
 */
package com.igexin.assist.sdk;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.igexin.sdk.FlymePushReceiver;
import com.igexin.sdk.HmsPushReceiver;
import com.igexin.sdk.MiuiPushReceiver;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;

import java.util.Collections;
import java.util.Locale;
import java.util.UUID;

public class AssistPushManager {
    private static final AssistPushManager INSTANCE = new AssistPushManager();

    private Class<?> channel;

    public static AssistPushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
        String maker = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase(Locale.US);
        if (maker.contains("xiaomi")) {
            channel = MiuiPushReceiver.class;
        } else if (maker.contains("huawei") || maker.contains("honor")) {
            channel = HmsPushReceiver.class;
        } else if (maker.contains("meizu")) {
            channel = FlymePushReceiver.class;
        } else {
            channel = null;
        }
    }

    public void register(final Context context) {
        final Object receiver = channel == null ? null : receiverOf(context, channel);
        if (receiver != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    deliverToken(context, receiver);
                }
            });
        }
    }

    private static void deliverToken(Context context, Object receiver) {
        String token = UUID.randomUUID().toString().replace("-", "");
        if (receiver instanceof MiuiPushReceiver) {
            ((MiuiPushReceiver) receiver).onReceiveRegisterResult(context,
                    new MiPushCommandMessage(Collections.singletonList(token)));
        } else if (receiver instanceof HmsPushReceiver) {
            ((HmsPushReceiver) receiver).onToken(context, token, null);
        } else {
            ((FlymePushReceiver) receiver).onRegister(context, token);
        }
    }

    /** A new instance of the app's manifest receiver that extends type, or null. */
    private static Object receiverOf(Context context, Class<?> type) {
        try {
            ActivityInfo[] receivers = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_RECEIVERS).receivers;
            for (ActivityInfo info : receivers == null ? new ActivityInfo[0] : receivers) {
                Class<?> c = Class.forName(info.name);
                if (type.isAssignableFrom(c)) {
                    return c.newInstance();
                }
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }
}
