/*
 * Base for per-lock order handlers. Each instance registers a local broadcast receiver for the
 * data action on construction and forwards every received intent to onDataReceived. setOrder
 * stores the BLEOrder and wraps it in an OperateBLE. The connect, RSSI, service, scan and
 * disconnect helpers delegate to that OperateBLE and do nothing until setOrder has been called.
 * Subclasses implement handleOrder and may override the empty lifecycle hooks, and release undoes
 * both the registration and the OperateBLE.
 */
package so.ofo.bluetooth.operation.orderhand;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.content.LocalBroadcastManager;

import so.ofo.bluetooth.BLEOrder;
import so.ofo.bluetooth.ContextProvider;
import so.ofo.bluetooth.operation.ble.OperateBLE;
import so.ofo.bluetooth.utils.BroadCastUtil;

// 蓝牙操作分发器
@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
public abstract class BaseOrderHandler {

    private BLEOrder order;
    protected OperateBLE operateBle;
    protected boolean enabled = true;

    /**
     * Registration goes through ContextProvider, so its context must be available before any
     * handler is constructed.
     */
    public BaseOrderHandler() {
        registerDataReceiver();
    }

    public BLEOrder getOrder() {
        // Creates an empty order on first use; this does not create an OperateBLE, so the helpers
        // stay inert.
        if (order == null) {
            order = new BLEOrder();
        }
        return order;
    }

    public void setOrder(BLEOrder order) {
        this.order = order;
        // Each call releases the previous OperateBLE and replaces it.
        if (operateBle != null) {
            operateBle.release();
        }
        operateBle = new OperateBLE(order);
    }

    public abstract void handleOrder();

    public void onStart() {

    }

    public void onInit() {

    }

    public void onMessage(String msg) {

    }

    public void onStop() {

    }

    public void onDataReceived(Intent intent) {

    }

    protected void sendBroadcast(String status, String actionUuid) {
        BroadCastUtil.sendStatusWithValue(ContextProvider.getContext(), status, actionUuid);
    }

    private void registerDataReceiver() {
        dataReceiver = new BleDataChangeReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.zenvevel.bluetooth.data");
        LocalBroadcastManager.getInstance(ContextProvider.getContext()).registerReceiver(dataReceiver, intentFilter);
    }

    private void unregisterDataReceiver() {
        if (dataReceiver != null) {
            LocalBroadcastManager.getInstance(ContextProvider.getContext()).unregisterReceiver(dataReceiver);
        }
        dataReceiver = null;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isReady() {
        // True only once setOrder has run and the handler has not been disabled.
        return enabled && operateBle != null;
    }

    public void connect() {
        if (operateBle != null) {
            operateBle.connect();
        }
    }

    public void readRemoteRssi() {
        if (operateBle != null) {
            operateBle.readRemoteRssi();
        }
    }

    public void discoverServices() {
        if (operateBle != null) {
            operateBle.discoverServices();
        }
    }

    /**
     * Despite the name, this starts a scan; close stops it and reset disconnects.
     */
    public void open() {
        if (operateBle != null) {
            operateBle.scan();
        }
    }

    public void close() {
        if (operateBle != null) {
            operateBle.stopScan();
        }
    }

    public void reset() {
        if (operateBle != null) {
            operateBle.disconnect();
        }
    }

    /**
     * operateBle must be non-null here, so release must follow setOrder and run only once.
     */
    public void release() {
        unregisterDataReceiver();
        operateBle.release();
        operateBle = null;
    }


    public OperateBLE getOperateBle() {
        return operateBle;
    }

    /**
     * Non-null from construction until release.
     */
    protected BleDataChangeReceiver dataReceiver;

    public class BleDataChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            onDataReceived(intent);
        }
    }
}
