package so.ofo.bluetooth.utils;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Build;

public class BleSystemUtils {

    public static boolean isBleSupported(Context paramContext) {
        return (Build.VERSION.SDK_INT >= 18)
                && hasSystemFeature2(paramContext, "android.hardware.bluetooth_le");
    }

    public static boolean hasSystemFeature2(Context paramContext, String paramString) {
        return paramContext.getPackageManager().hasSystemFeature(paramString);
    }

    public static BluetoothAdapter getBluetoothAdapter(Context paramContext) {
        BluetoothAdapter localBluetoothAdapter = null;
        if (Build.VERSION.SDK_INT >= 18) {
            localBluetoothAdapter = ((BluetoothManager) paramContext.getSystemService("bluetooth"))
                    .getAdapter();
        }
        return localBluetoothAdapter;
    }

    public static boolean isBleAvailable(Context context) {
        return isBleSupported(context) && getBluetoothAdapter(context) != null;
    }

    public static boolean isBluetoothEnabled(Context paramContext) {
        BluetoothAdapter localBluetoothAdapter = getBluetoothAdapter(paramContext);
        boolean bool = false;
        if (localBluetoothAdapter != null) {
            bool = localBluetoothAdapter.isEnabled();
        }
        return (bool) && (localBluetoothAdapter.getState() == 12);
    }

    public static boolean isAdapterEnabled(BluetoothAdapter ba) {
        boolean bool = false;
        if (ba != null) {
            bool = ba.isEnabled();
        }
        return (bool) && (ba.getState() == 12);
    }

    public static void enableBluetooth(Context context) {
        BluetoothAdapter ba = getBluetoothAdapter(context);
        if (ba != null) {
            ba.enable();
        }
    }
}
