/*
 * Checks whether the device supports and has switched on Bluetooth Low Energy, and fetches or
 * enables its BluetoothAdapter; BLE counts as supported only from API 18 with the bluetooth_le
 * system feature, and the adapter always comes from the system BluetoothManager service.
 */
package so.ofo.bluetooth.utils;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Build;

public class BleSystemUtils {

    public static boolean isBleSupported(Context context) {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
                && hasSystemFeature(context, "android.hardware.bluetooth_le");
    }

    public static boolean hasSystemFeature(Context context, String feature) {
        return context.getPackageManager().hasSystemFeature(feature);
    }

    public static BluetoothAdapter getBluetoothAdapter(Context context) {
        BluetoothAdapter adapter = null;
        // Below API 18 no adapter is looked up and null is returned, so callers must handle null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            adapter = ((BluetoothManager) context.getSystemService("bluetooth"))
                    .getAdapter();
        }
        return adapter;
    }

    public static boolean isBleAvailable(Context context) {
        return isBleSupported(context) && getBluetoothAdapter(context) != null;
    }

    public static boolean isBluetoothEnabled(Context context) {
        BluetoothAdapter adapter = getBluetoothAdapter(context);
        boolean enabled = false;
        if (adapter != null) {
            enabled = adapter.isEnabled();
        }
        // A null adapter leaves enabled false, so the && stops before adapter.getState() is
        // called.
        return (enabled) && (adapter.getState() == BluetoothAdapter.STATE_ON);
    }

    public static boolean isAdapterEnabled(BluetoothAdapter ba) {
        boolean enabled = false;
        if (ba != null) {
            enabled = ba.isEnabled();
        }
        return (enabled) && (ba.getState() == BluetoothAdapter.STATE_ON);
    }

    public static void enableBluetooth(Context context) {
        BluetoothAdapter ba = getBluetoothAdapter(context);
        if (ba != null) {
            // Does nothing when no adapter is available, and the boolean returned by enable() is
            // ignored.
            ba.enable();
        }
    }
}
