/*
 * Reports whether the phone's Bluetooth is switched on, either as a boolean or as a one-entry
 * status map.
 */
package so.ofo.labofo.utils;

import android.bluetooth.BluetoothAdapter;
import android.os.Build;

import java.util.HashMap;

public class BluetoothUtils {

    /**
     * 是否可用
     */
    public static boolean isBluetoothEnabled() {
        // Below Android 4.3 the method always reports Bluetooth as off, whatever the adapter
        // state.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return false;
        }
        // 无蓝牙硬件的设备上为 null
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }


    /**
     * Builds a new map holding only the key "PhoneBLEStatus", with "On" or "Off" taken from
     * isBluetoothEnabled().
     */
    public static HashMap<String, Object> getBluetoothStatus() {
        HashMap<String, Object> bleStatus = new HashMap<>();

        if (!isBluetoothEnabled()) {
            bleStatus.put("PhoneBLEStatus", "Off");
        } else {
            bleStatus.put("PhoneBLEStatus", "On");
        }

        return bleStatus;
    }

}
