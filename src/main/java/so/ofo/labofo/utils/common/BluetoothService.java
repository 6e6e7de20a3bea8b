/*
 * Bound service that holds a single Bluetooth LE GATT connection to a device exposing a UART-style
 * service and reports events as in-app broadcasts. Clients bind, get the instance through
 * LocalBinder, call initialize and then connect with a device address. State changes, service
 * discovery and incoming characteristic data arrive in gattCallback and go out as intents with
 * fixed action strings. After the services-discovered broadcast, enableTXNotification subscribes
 * to the TX characteristic and writeRXCharacteristic sends bytes to RX. The callbacks and the
 * public methods share bluetoothGatt, deviceAddress and connectionState, and close runs on
 * disconnect and on unbind.
 */
package so.ofo.labofo.utils.common;

import android.app.Service;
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
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import java.util.UUID;

public class BluetoothService extends Service {
    /**
     * Fixed identifiers for services, characteristics and descriptors. The UART ones and
     * CLIENT_CONFIG_UUID drive the lookups in the methods below.
     */
    public static final UUID TX_POWER_SERVICE_UUID = UUID.fromString("00001804-0000-1000-8000-00805f9b34fb");
    public static final UUID TX_POWER_LEVEL_UUID = UUID.fromString("00002a07-0000-1000-8000-00805f9b34fb");
    public static final UUID CLIENT_CONFIG_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    public static final UUID FIRMWARE_REVISION_UUID = UUID.fromString("00002a26-0000-1000-8000-00805f9b34fb");
    public static final UUID DEVICE_INFO_SERVICE_UUID = UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb");
    //UART service UUID
    public static final UUID UART_SERVICE_UUID = UUID.fromString("89560001-b5a3-f393-e0a9-e50e24dcca9e");
    /**
     * The app writes to RX and receives notifications from TX, as used by writeRXCharacteristic
     * and enableTXNotification.
     */
    public static final UUID RX_CHAR_UUID = UUID.fromString("89560002-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID TX_CHAR_UUID = UUID.fromString("89560003-b5a3-f393-e0a9-e50e24dcca9e");
    private BluetoothManager bluetoothManager;
    private BluetoothAdapter bluetoothAdapter;
    private BluetoothGatt bluetoothGatt;
    // 0 = disconnected, 1 = connecting, 2 = connected
    private int connectionState = 0;
    /**
     * Remembers the address of the current GATT handle so that connect can reuse the handle for
     * that same device. close clears it.
     */
    private String deviceAddress;
    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status,
                                            int newState) {
            String intentAction;
            // Discovery starts immediately, and its result arrives in onServicesDiscovered.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                intentAction = "com.nordicsemi.nrfUART.ACTION_GATT_CONNECTED";
                // State 2 is set before the broadcast so that receivers querying the service
                // already see it as connected.
                connectionState = 2;
                broadcastAction(intentAction);
                // Discovery is requested on the stored handle, and the boolean result of that
                // request is only logged.
                Log.i("ofo", "connected to GATT server," + "Attempting to start service discovery:" +
                        bluetoothGatt.discoverServices());
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                intentAction = "com.nordicsemi.nrfUART.ACTION_GATT_DISCONNECTED";
                // Closing before the broadcast releases the handle and clears the address. A later
                // connect to the same device therefore takes the full connectGatt path.
                connectionState = 0;
                close();
                broadcastAction(intentAction);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // A failed discovery sends nothing, so listeners simply never receive the discovered
            // action.
            if (status == BluetoothGatt.GATT_SUCCESS)
                broadcastAction("com.nordicsemi.nrfUART.ACTION_GATT_SERVICES_DISCOVERED");
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt,
                                         BluetoothGattCharacteristic
                                                 characteristic,
                                         int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // Reads and notifications share one action, so receivers cannot tell the two apart
                // by action.
                broadcastUpdate("com.nordicsemi.nrfUART.ACTION_DATA_AVAILABLE",
                        characteristic);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt
                                                    gatt,
                                            BluetoothGattCharacteristic characteristic) {
            broadcastUpdate("com.nordicsemi.nrfUART.ACTION_DATA_AVAILABLE",
                    characteristic);
        }
    };

    private void broadcastAction(String action) {
        final Intent intent = new Intent(action);
        // LocalBroadcastManager delivers the intent only inside this app's process.
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    private void broadcastUpdate(String action, BluetoothGattCharacteristic characteristic) {
        final Intent intent = new Intent(action);
        // Only the TX characteristic's bytes are attached as the extra. Other characteristics
        // produce the broadcast with no payload.
        if (TX_CHAR_UUID.equals(characteristic.getUuid()))
            intent.putExtra("com.nordicsemi.nrfUART.EXTRA_DATA", characteristic.getValue());
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Unbinding releases the GATT handle, so the link does not outlive the bound clients.
        close();
        return super.onUnbind(intent);
    }

    /**
     * Must return true before connect can succeed, because connect rejects a null adapter. The
     * manager is fetched once and kept, while the adapter is fetched again on every call.
     */
    public boolean initialize() {
        if (bluetoothManager == null) {
            bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            if (bluetoothManager == null) {
                return false;
            }
        }
        bluetoothAdapter = bluetoothManager.getAdapter();
        if (bluetoothAdapter == null)
            return false;
        return true;
    }

    /**
     * Returning true means only that a connection attempt was issued, and the state becomes 1. The
     * real outcome arrives in onConnectionStateChange. A second call with the same address and an
     * open handle reconnects that handle, while a different address closes the old handle and
     * opens a new one.
     */
    public boolean connect(String address) {
        if ((bluetoothAdapter == null) || (address == null))
            return false;
        if((deviceAddress != null) && (address.equals(deviceAddress)) &&
                (bluetoothGatt != null)){
            if(bluetoothGatt.connect()) {
                connectionState = 1;
                return true;
            }
            else
                return false;
        }
        BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);
        if (device == null)
            return false;
        // Releases any previous handle before replacing it, so at most one GATT client is held.
        close();
        // autoConnect is false, so this makes a direct connection attempt to the device.
        bluetoothGatt = device.connectGatt(this, false, gattCallback);
        deviceAddress = address;
        connectionState = 1;
        return true;
    }
    /**
     * Only requests a disconnect. The callback's disconnected branch then closes the handle and
     * broadcasts.
     */
    public void disconnect() {
        if ((bluetoothAdapter != null) && (bluetoothGatt != null))
            bluetoothGatt.disconnect();
    }

    public void close() {
        if (bluetoothGatt == null)
            return;
        deviceAddress = null;
        bluetoothGatt.close();
        bluetoothGatt = null;
    }

    /**
     * Requires a non-null handle, and is meant to be called after the services-discovered
     * broadcast. A missing UART service or TX characteristic sends the unsupported-device action
     * and returns false.
     */
    public boolean enableTXNotification() throws Exception {
        BluetoothGattService RxService = bluetoothGatt.getService(UART_SERVICE_UUID);
        if (RxService == null) {
            broadcastAction("com.nordicsemi.nrfUART.DEVICE_DOES_NOT_SUPPORT_UART");
            return false;
        } else {
            BluetoothGattCharacteristic TxChar = RxService.getCharacteristic(TX_CHAR_UUID);
            if (TxChar == null) {
                broadcastAction("com.nordicsemi.nrfUART.DEVICE_DOES_NOT_SUPPORT_UART");
                return false;
            }
            // Enabling notifications takes two steps. The first turns on local delivery, and the
            // descriptor write then tells the device to start sending.
            bluetoothGatt.setCharacteristicNotification(TxChar, true);
            BluetoothGattDescriptor descriptor = TxChar.getDescriptor(CLIENT_CONFIG_UUID);
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            bluetoothGatt.writeDescriptor(descriptor);
            return true;
        }
    }

    /**
     * Returns nothing, so callers learn of a missing service or characteristic only through the
     * unsupported-device broadcast. The handle must be non-null.
     */
    public void writeRXCharacteristic(byte[] value) {
        BluetoothGattService RxService = bluetoothGatt.getService(UART_SERVICE_UUID);
        if (RxService == null) {
            broadcastAction("com.nordicsemi.nrfUART.DEVICE_DOES_NOT_SUPPORT_UART");
        } else {
            BluetoothGattCharacteristic RxChar = RxService.getCharacteristic(RX_CHAR_UUID);
            if (RxChar == null) {
                broadcastAction("com.nordicsemi.nrfUART.DEVICE_DOES_NOT_SUPPORT_UART");
                return;
            }
            RxChar.setValue(value);
            bluetoothGatt.writeCharacteristic(RxChar);
        }
    }

    /**
     * One binder instance is returned to every client that binds.
     */
    private final IBinder binder = new LocalBinder();

    /**
     * Gives clients in the same process a direct reference to this service instance.
     */
    public class LocalBinder extends Binder {
        public BluetoothService getService() {
            return BluetoothService.this;
        }
    }
}
