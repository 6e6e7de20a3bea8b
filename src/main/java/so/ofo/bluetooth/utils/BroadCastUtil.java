/*
 * Publishes Bluetooth status strings and received data to listeners inside the same app through
 * LocalBroadcastManager intents. Status messages use ACTION_STATUS with an optional string value,
 * while data messages use ACTION_DATA with raw bytes and the characteristic UUID; receivers filter
 * on the action and read the extras by these key constants.
 */
package so.ofo.bluetooth.utils;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import java.util.UUID;

public class BroadCastUtil {

    public static final String EXTRA_STATUS = "bleStatus";
    /**
     * The same key carries a String under ACTION_STATUS but a byte array under ACTION_DATA, so a
     * receiver must read it with the getter that matches the action.
     */
    public static final String EXTRA_RETURN_VALUE = "bleReturnValue";
    public static final String EXTRA_RETURN_CHAR_UUID = "bleReturnCharUUID";
    public static final String ACTION_STATUS = "com.zenvevel.bluetooth.status";
    public static final String ACTION_DATA = "com.zenvevel.bluetooth.data";

    public static void sendStatus(Context context, String statusStr) {
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
        Intent intent = new Intent();
        intent.setAction(ACTION_STATUS);
        intent.putExtra(EXTRA_STATUS, statusStr);
        localBroadcastManager.sendBroadcast(intent);
    }

    public static void sendStatusWithValue(Context context, String statusStr, String returnValue) {
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
        Intent intent = new Intent();
        intent.setAction(ACTION_STATUS);
        intent.putExtra(EXTRA_STATUS, statusStr);
        intent.putExtra(EXTRA_RETURN_VALUE, returnValue);
        localBroadcastManager.sendBroadcast(intent);
    }

    public static void sendData(Context context, String statusStr, byte[] dataValue, UUID charUUID) {
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
        Intent intent = new Intent();
        intent.setAction(ACTION_DATA);
        intent.putExtra(EXTRA_STATUS, statusStr);
        intent.putExtra(EXTRA_RETURN_VALUE, dataValue);
        // The UUID travels as a Serializable extra.
        intent.putExtra(EXTRA_RETURN_CHAR_UUID, charUUID);
        localBroadcastManager.sendBroadcast(intent);
    }
}
