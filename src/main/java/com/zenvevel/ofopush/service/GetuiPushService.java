package com.zenvevel.ofopush.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The service the app hands to the Getui SDK (PushManager.initialize) for it to run its push
 * connection in; it has no work of its own and stays started.
 */
public class GetuiPushService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
