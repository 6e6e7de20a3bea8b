/*
 * Base service that moves itself into the foreground the first time it is started or bound, then
 * hands each call to subclass hooks. On API 24 and below it uses an empty Notification. From API
 * 18 it also starts FakeNotifyService, which goes foreground with the same id and stops itself at
 * once. Above API 24 no foreground call is made.
 */
package com.zenvevel.keepalive;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;

import java.util.Random;

/**
 * 保持进程存活的Service
 */
public abstract class AbsKeepAliveService extends Service {
    /**
     * Picked at random once per process. Both services use it, so FakeNotifyService takes the same
     * foreground id.
     */
    private static final int NOTIFICATION_ID = new Random().nextInt(10000000);

    /**
     * Per instance, so a recreated service goes through startOnce again.
     */
    private boolean firstStart = true;

    /**
     * Final so no subclass can skip the foreground step; its own handling goes in
     * handleStartCommand.
     */
    public final int onStartCommand(Intent intent, int flags, int startId) {
        startOnce();
        return handleStartCommand(intent, flags, startId);
    }

    @Nullable
    @Override
    public final IBinder onBind(Intent intent) {
        startOnce();
        return handleBind(intent);
    }

    private void startOnce() {
        if (firstStart) {
            startForegroundCompat();
            firstStart = false;
        }
    }

    private void startForegroundCompat() {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {
            startForeground(NOTIFICATION_ID, new Notification());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                try {
                    startService(new Intent(this, FakeNotifyService.class));
                } catch (Exception e) {
                    // If the helper cannot be started, the service leaves the foreground and
                    // removes the notification.
                    stopForeground(true);
                }
            }
        }
    }

    protected abstract int handleStartCommand(Intent intent, int flags, int startId);

    protected abstract IBinder handleBind(Intent intent);

    public static class FakeNotifyService extends Service {

        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            startForeground(NOTIFICATION_ID, new Notification());
            stopSelf();
            return START_STICKY;
        }

        @Nullable
        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }
    }
}
