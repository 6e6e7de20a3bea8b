/*
 * Drives one BLE session for a BLEOrder on Android: it scans for a device matching the order's
 * version and address, opens a GATT connection, discovers services, enables notifications or
 * indications, and reads or writes characteristics. Results are not returned but broadcast through
 * BroadCastUtil, either as status strings such as ble_connect_success or as data tagged with the
 * characteristic UUID. The public steps depend on each other in order: connect needs the device
 * found by the scan, and the GATT operations need the client that connect creates. The flags
 * connected, servicesFound and reconnecting are shared between these calls and the GATT callbacks,
 * and they decide which status each step reports and whether a dropped link is retried.
 */
package so.ofo.bluetooth.operation.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.RequiresApi;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import so.ofo.bluetooth.BLEOrder;
import so.ofo.bluetooth.ContextProvider;
import so.ofo.bluetooth.DeviceFilter;
import so.ofo.bluetooth.constants.BLEVersion;
import so.ofo.bluetooth.log.BLELogger;
import so.ofo.bluetooth.utils.BleSystemUtils;
import so.ofo.bluetooth.utils.BroadCastUtil;
import so.ofo.bluetooth.utils.ByteUtils;

/**
 * The API level matches the LeScanCallback scanning and GATT calls used throughout the class.
 */
@RequiresApi(value = Build.VERSION_CODES.JELLY_BEAN_MR2)
public class OperateBLE {
    private final String tag=OperateBLE.class.getSimpleName();
    private Context context;
    private BluetoothAdapter adapter;
    private BluetoothDevice device;
    private BluetoothGatt gatt;
    private Handler handler;
    /**
     * Set only by the connection state callback, true between a connected and a disconnected
     * event.
     */
    private boolean connected=false;
    /**
     * Cached so discoverServices reports success without repeating discovery once it has
     * succeeded.
     */
    private boolean servicesFound=false;
    private BLEOrder order;
    /**
     * True while an automatic reconnect is under way; it switches the callbacks to run service
     * discovery on their own and to send the reconnect-specific statuses.
     */
    private boolean reconnecting=false;

    public OperateBLE(BLEOrder order) {
        this.context = ContextProvider.getContext();
        adapter = BleSystemUtils.getBluetoothAdapter(context);
        // The handler binds to the looper of the constructing thread, which runs the delayed
        // writes and reconnect attempts.
        handler = new Handler();
        this.order=order;
    }

    public void scan() {
        startScan();
    }

    /**
     * Address of the last matched device; together with a non-null device it lets startScan skip
     * scanning when the same address is asked for again.
     */
    private String lastTarget;

    /**
     * Every scan result is logged, and a device accepted by DeviceFilter for the order's version
     * and address stops the scan and becomes the target.
     */
    private BluetoothAdapter.LeScanCallback scanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice bluetoothDevice, int rssi, byte[] record) {
            BLELogger.info("scaning target=%s|mac=%s|name=%s",order.getAddress(),bluetoothDevice.getAddress(),bluetoothDevice.getName());
            if(DeviceFilter.matchDevice(order.getVersion(),order.getAddress(),bluetoothDevice)){
                stopScan();
                device=bluetoothDevice;
                lastTarget=order.getAddress();
                BroadCastUtil.sendStatus(context, "ble_scan_end_success");
                BLELogger.info("scan success time = %s", System.currentTimeMillis());
            }
        }
    };

    public void startScan() {
        BLELogger.info("BLETIME startScan time = %s", System.currentTimeMillis());
        // A new scan starts a normal flow, so connection callbacks send the regular statuses
        // again.
        reconnecting=false;
        if (order.getAddress().equals(lastTarget)&&device!=null) {
            BroadCastUtil.sendStatus(context, "ble_scan_end_success");
        } else {
            BroadCastUtil.sendStatus(context, "ble_scan_ing");
            if (BleSystemUtils.isAdapterEnabled(adapter)) {
                // Stopping first ends any scan already running with this callback before a new one
                // begins; if the adapter is off, only ble_scan_ing is sent and no scan starts.
                adapter.stopLeScan(scanCallback);
                adapter.startLeScan(scanCallback);
            }
        }

    }

    public void stopScan() {
        if (BleSystemUtils.isAdapterEnabled(adapter)){
            try {
                adapter.stopLeScan(scanCallback);
            } catch (Exception e) {
                BLELogger.error(e, "stopScan");
            }
        }
    }

    /**
     * Without a device from a scan this fails at once, and an existing live connection is reported
     * as success without reconnecting.
     */
    public void connect() {
        if (device == null) {
            BroadCastUtil.sendStatus(context, "ble_connect_fail");
        } else {
            if(connected&&gatt!=null){
                BroadCastUtil.sendStatus(context, "ble_connect_success");
            }else{
                BroadCastUtil.sendStatus(context, "ble_connecting");
                if(gatt!=null){
                    // A stale client from an earlier attempt is closed before a new one replaces
                    // it, so only one GATT client stays open.
                    gatt.close();
                }
                gatt = device.connectGatt(context, false, gattCallback);
            }
        }
    }

    private BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            super.onConnectionStateChange(gatt, status, newState);
            BLELogger.info("onConnectionStateChange newState = %s", newState);
            if (BluetoothGatt.STATE_CONNECTED == newState) {
                // On a normal connect only the status is broadcast, but during reconnect service
                // discovery starts here directly and its result arrives as
                // ble_reconnect_find_service_success.
                if(!reconnecting){
                    BroadCastUtil.sendStatus(context, "ble_connect_success");
                }else{
                    OperateBLE.this.gatt.discoverServices();
                }
                connected=true;
            } else if (newState == BluetoothGatt.STATE_DISCONNECTED) {
                // A drop after a successful connection, or during a reconnect, goes to
                // reconnect(), which acts only for version-four orders; for other versions no
                // status is sent. A drop before any connection is reported as a connect failure.
                if (connected || reconnecting) {
                    connected=false;
                    reconnect();
                } else {
                    connected=false;
                    BroadCastUtil.sendStatus(context, "ble_connect_fail");
                }
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            super.onServicesDiscovered(gatt, status);
            BLELogger.info("onServicesDiscovered status=%s", status);
            if (status == BluetoothGatt.GATT_SUCCESS) {
                servicesFound = true;
                if(!reconnecting){
                    BroadCastUtil.sendStatus(context, "ble_find_service_success");
                }else{
                    BroadCastUtil.sendStatus(context, "ble_reconnect_find_service_success");
                }
            } else {
                servicesFound = false;
                if(!reconnecting){
                    BroadCastUtil.sendStatus(context, "ble_find_service_fail");
                }else{
                    // During reconnect a failed discovery drops the link, so the disconnect
                    // callback retries the connection instead of reporting failure.
                    gatt.disconnect();
                }

            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicRead(gatt, characteristic, status);
            BLELogger.debug("onCharacteristicRead");
            // The read value and the characteristic UUID are broadcast together, so receivers can
            // tell which read finished.
            BroadCastUtil.sendData(context, "ble_character_read", characteristic.getValue(), characteristic.getUuid());
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);
            BLELogger.debug("onCharacteristicChanged uuid=%s|value=%s", characteristic.getUuid(), ByteUtils.bytesToHex(characteristic.getValue()));
            BroadCastUtil.sendData(context, "ble_character_change", characteristic.getValue(), characteristic.getUuid());
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            super.onReadRemoteRssi(gatt, rssi, status);
            BroadCastUtil.sendStatusWithValue(context, "ble_rssi_change", String.valueOf(rssi));
        }
    };


    /**
     * The result arrives asynchronously in onReadRemoteRssi and is broadcast as ble_rssi_change.
     */
    public void readRemoteRssi() {
        if (gatt != null) {
            gatt.readRemoteRssi();
        }
    }

    /**
     * Requires connect to have created gatt first; the outcome arrives in onServicesDiscovered.
     */
    public void discoverServices() {
        if (!servicesFound) {
            BroadCastUtil.sendStatus(context, "ble_finding_service");
            gatt.discoverServices();
        } else {
            BroadCastUtil.sendStatus(context, "ble_find_service_success");
        }
    }

    /**
     * 通过订阅来读取
     */
    public void openNotify(UUID serviceUUID, UUID characterUUID) {
            // Returns silently when the service or characteristic is missing, and any exception is
            // only printed, so callers get no status on failure.
            if (gatt != null) {
                try {

                    BluetoothGattService service = gatt.getService(serviceUUID);
                    if (service == null) {
                        return;
                    }
                    BluetoothGattCharacteristic characteristic = service.getCharacteristic(characterUUID);
                    if (characteristic == null) {
                        return;
                    }
                    BLELogger.info("OperateBLE_openNotify ServiceUUID=%s|characterUUID=%s", serviceUUID, characterUUID);
                    // Enabling notification locally is not enough; the descriptor write below is
                    // what tells the peripheral to start sending.
                    gatt.setCharacteristicNotification(characteristic, true);
                    // Only the client configuration descriptor gets the enable value.
                    BluetoothGattDescriptor dp = characteristic.getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"));
                    if (dp != null) {
                        dp.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                        gatt.writeDescriptor(dp);
                    }
                }catch (Exception e){
                    ThrowableExtension.printStackTrace(e);
                }
            }
    }

    /**
     * Works like openNotify but writes the indication value, and has no exception handling around
     * the GATT calls.
     */
    public void openIndication(UUID serviceUUID, UUID characterUUID) {
        if (gatt != null) {
            BluetoothGattService service = gatt.getService(serviceUUID);
            if (service == null) {
                return;
            }
            BluetoothGattCharacteristic characteristic = service.getCharacteristic(characterUUID);
            if (characteristic == null) {
                return;
            }
            BLELogger.info("OperateBLE_openNotify ServiceUUID=%s|characterUUID=", serviceUUID, characterUUID);
            gatt.setCharacteristicNotification(characteristic, true);
            BluetoothGattDescriptor dp = characteristic.getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"));
            if (dp != null) {
                dp.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
                gatt.writeDescriptor(dp);
            }
        }
    }

    /**
     * A missing service or characteristic is broadcast as ble_find_service_fail; on success the
     * value comes back through onCharacteristicRead.
     */
    public void readCharacteristic(UUID serviceUUID, UUID characterUUID) {
        if (gatt != null) {
            BluetoothGattService service = gatt.getService(serviceUUID);
            if (service != null) {
                BluetoothGattCharacteristic characteristic = service.getCharacteristic(characterUUID);
                if (characteristic != null) {
                    gatt.readCharacteristic(characteristic);
                } else {
                    BroadCastUtil.sendStatus(context, "ble_find_service_fail");
                }
            } else {
                BroadCastUtil.sendStatus(context, "ble_find_service_fail");
            }

        }
    }

    /**
     * A single packet goes through the same paced path as a list of one.
     */
    public void writeCharacteristic(final UUID serviceUUID, final UUID characterUUID, final byte[] value, boolean needToOperate){
        List<byte[]> values=new ArrayList<>();
        values.add(value);
        writeCharacteristicDelayed(serviceUUID,characterUUID,values,needToOperate);
    }

    public void writeCharacteristicDelayed(final UUID serviceUUID, final UUID characterUUID, final List<byte[]> values, boolean needToOperate) {
        if (gatt != null) {
            // Notifications are enabled first, and the first packet waits 300 ms so the descriptor
            // write is not overlapped, since Android GATT handles one outstanding operation at a
            // time.
            if (needToOperate) {
                openNotify(serviceUUID, characterUUID);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        writeCharacteristicSequence(serviceUUID, characterUUID, values);
                    }
                }, 300L);
            } else {
                writeCharacteristicSequence(serviceUUID, characterUUID, values);
            }
        }
    }

    public void writeCharacteristicSequence(final UUID serviceUUID, final UUID characterUUID, final List<byte[]> values) {
        if (gatt != null) {
            // One packet is written every 300 ms
            new CountDownTimer((values.size() + 1) * 300, 300L) {
                int index = 0;

                @Override
                public void onTick(long millisUntilFinished) {
                    // Later ticks find the index past the list and write nothing.
                    if (index < values.size()) {
                        BLELogger.info("timeCount=%s" + index);
                        writeCharacteristicValue(serviceUUID, characterUUID, values.get(index));
                        index++;
                    }
                }

                @Override
                public void onFinish() {

                }
            }.start();
        }
    }

    /**
     * A missing service sends ble_find_service_fail; a missing characteristic throws on setValue,
     * lands in the catch and sends the same status.
     */
    public void writeCharacteristicValue(UUID serviceUUID, UUID characterUUID, byte[] value) {
        if (gatt != null) {
            try {
                BluetoothGattService service = gatt.getService(serviceUUID);
                if (service != null) {
                    BluetoothGattCharacteristic characteristic = service.getCharacteristic(characterUUID);
                    characteristic.setValue(value);
                    gatt.writeCharacteristic(characteristic);
                } else {
                    BroadCastUtil.sendStatus(context, "ble_find_service_fail");
                }
            } catch (Exception e) {
                BroadCastUtil.sendStatus(context, "ble_find_service_fail");
                BLELogger.error(e, "characterWrite");
            }
        }
    }

    private void disconnectDevice() {
        if (gatt != null) {
            try {
                // The system connection state is queried so disconnect is sent only while the link
                // is up or coming up.
                int connectionState = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getConnectionState(device, BluetoothProfile.GATT);
                if (connectionState != BluetoothProfile.STATE_DISCONNECTED && connectionState != BluetoothProfile.STATE_DISCONNECTING) {
                    BLELogger.info("OperateBLE disconnect...");
                    gatt.disconnect();
                }
                // Close runs in every case to free the GATT client, even when the link is already
                // down.
                gatt.close();
            }catch (Exception e) {
                BLELogger.error(e, "disconnectDevice");
            }
        }
    }
    /**
     * Reflects the last connection state callback, not a fresh query of the system.
     */
    public boolean isConnected(){
        return connected;
    }
    public void setReconnecting(boolean reconnecting) {
        this.reconnecting = reconnecting;
    }
    /**
     * Starts at 3000 ms and grows by 1000 ms per scheduled attempt up to 5000 ms, so attempts wait
     * 3000, 4000, then 5000 ms.
     */
    private long reconnectDelay = 3*1000;
    private boolean reconnectPending = false;
    private int reconnectCount=0;

    /**
     * Only version-four orders retry, and at most one attempt is pending at a time. Neither
     * reconnectCount nor reconnectDelay is reset in this class, so the limit of three attempts
     * spans the object's lifetime.
     */
    public void reconnect(){
        if(BLEVersion.isVersionFour(order.getVersion())){
            BLELogger.info("reConnectDevice.....");
            if (adapter!=null && adapter.enable() && device != null && !connected && !reconnectPending && reconnectCount<3) {
                BLELogger.info("reConnectDevice ing .....");
                reconnectPending = true;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Cleared first so a disconnect during this attempt can schedule the next
                        // one.
                        reconnectPending = false;
                        // Skipped if the link came back meanwhile or release cleared gatt, and
                        // then the attempt is not counted.
                        if (!connected && gatt != null) {
                            BLELogger.info("reConnectDevice connect .....");
                            reconnecting=true;
                            reconnectCount++;
                            // Reuses the existing client; the result returns to
                            // onConnectionStateChange with reconnecting set.
                            gatt.connect();
                        }
                    }
                }, reconnectDelay);
                if(reconnectDelay<5000){
                    reconnectDelay = reconnectDelay + 1000;
                }
            }
        }
    }
    /**
     * The scan is stopped and the GATT link closed while adapter, context and gatt are still set,
     * since both steps need them.
     */
    public void release(){
        stopScan();
        disconnectDevice();

        servicesFound = false;
        scanCallback = null;
        adapter = null;
        context = null;
        // Cancels pending reconnect attempts and delayed writes posted on the handler; writes
        // already running in a CountDownTimer are not affected.
        handler.removeCallbacksAndMessages(null);
        handler = null;
        device = null;
        gatt = null;
    }

    /**
     * The client stays open, and because connected is still true, the resulting disconnect
     * callback goes through reconnect(), which schedules a retry for version-four orders.
     */
    public void disconnect(){
        if(gatt!=null){
            gatt.disconnect();
        }
    }
}
