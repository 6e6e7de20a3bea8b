/*
 * Picks service UUIDs for a lock version and decides whether a found device is the wanted lock;
 * both methods switch on BLEVersion.normalizeVersion(version).
 */
package so.ofo.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;

import java.util.UUID;

import so.ofo.bluetooth.constants.BLEVersion;
import so.ofo.bluetooth.constants.UUIDS;

public class DeviceFilter {

    /**
     * Returns null for any normalized version other than 1.0, 3.0 and 4.0, including 2.0.
     */
    public static UUID [] getUuidsForVersion(String version){
        UUID [] uuids = null;
        switch (BLEVersion.normalizeVersion(version)) {
            case "1.0":
                uuids = new UUID[]{UUIDS.SERVICE_UUID_MAIN};
                break;
            case "3.0":
                uuids = new UUID[]{UUIDS.UUID_FEE7_ALIAS_1};
                break;
            case "4.0":
                uuids = new UUID[]{UUIDS.UUID_8957};
                break;
        }
        return uuids;
    }


    // Version 2.0 locks are matched by name, all others by MAC address
    public static boolean matchDevice(String version, String macOrName, BluetoothDevice device){
        if(TextUtils.isEmpty(macOrName) || device == null ){
            return false;
        }

        switch (BLEVersion.normalizeVersion(version)) {
            case "2.0":
                String name = device.getName();
                return macOrName.equals(name);
            default:
                // Example: "aa:bb:cc:dd:ee:ff" and a device address "AA:BB:CC:DD:EE:FF" both
                // become "AABBCCDDEEFF" and match; the 2.0 name match is exact and case-sensitive.
                macOrName = macOrName.replace(":", "").toUpperCase();
                String address = device.getAddress().replace(":", "").toUpperCase();
                return macOrName.equals(address);
        }
    }


}
