/*
 * Keeps the MQTT push connection going from a keep-alive service. Each start command fetches the
 * MQTTPushProcessor and publishes the module's cid and token. onCreate registers a connectivity
 * receiver that republishes when a network is available but the proxy reports no connection, and
 * onDestroy unregisters it. pushProxy stays null until the first start command, so connectivity
 * broadcasts before that do nothing.
 */
package com.zenvevel.push.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.IBinder;

import com.zenvevel.keepalive.AbsKeepAliveService;
import com.zenvevel.push.MQTTPushModule;
import com.zenvevel.push.core.IPushProxy;
import com.zenvevel.push.core.MQTTPushProcessor;
import com.zenvevel.push.utils.NetUtil;

public class MQTTPushService extends AbsKeepAliveService {

    private NetWorkStateReceiver networkReceiver;
    private IPushProxy pushProxy;

    @Override
    protected IBinder handleBind(Intent intent) {
        // Binding is not supported; clients can only start the service.
        return null;
    }

    @Override
    protected int handleStartCommand(Intent intent, int flags, int startId) {

        MQTTPushModule.getLogger().info("PUSH_MQTT%s", "onStartCommand");

        pushProxy = MQTTPushProcessor.getInstance(this);
        pushProxy.publish(MQTTPushModule.getInstance().getCid(), MQTTPushModule.getInstance().getToken());
        // START_STICKY asks the system to restart the service if it is killed.
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        startOnce();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        startForegroundCompat();
    }

    private void startOnce() {
        if (networkReceiver == null) {
            networkReceiver = new NetWorkStateReceiver();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered once per onCreate; the matching unregister happens in startForegroundCompat,
        // called from onDestroy.
        registerReceiver(networkReceiver, filter);
    }

    private void startForegroundCompat() {
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
        }
    }

    public class NetWorkStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (pushProxy != null && !pushProxy.isConnected()) {
                    int netWorkType = NetUtil.getNetworkType(context);
                    // Any type above -1 (mobile or wifi) counts as a usable network; TYPE_NONE
                    // skips the republish.
                    if (netWorkType > -1) {
                        pushProxy.publish(MQTTPushModule.getInstance().getCid(), MQTTPushModule.getInstance().getToken());
                    }
                }
            } catch (Throwable e) {
                MQTTPushModule.getLogger().error(e, "mqtt NetWorkStateReceiver error");
            }
        }
    }
}
