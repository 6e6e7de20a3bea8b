/*
 * Runs an unlock session for this lock type. setOrder turns the order's comma-separated key and
 * token strings into a password and a crypt key, then builds the token, open and close orders from
 * them. On the first handleOrder, notifications are enabled and the token order is written 300 ms
 * later. When a notification matches the token order, hasGotToken is set and the open order is
 * written. Other notifications are decrypted and matched by prefix as open or close reports, and
 * each result is broadcast. Once a token has been seen, handleOrder writes the open order
 * directly.
 */
package so.ofo.bluetooth.operation.orderhand.nokelock;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;

import java.util.UUID;

import so.ofo.bluetooth.BLEOrder;
import so.ofo.bluetooth.ContextProvider;
import so.ofo.bluetooth.constants.UUIDS;
import so.ofo.bluetooth.log.BLELogger;
import so.ofo.bluetooth.operation.orderhand.BaseOrderHandler;
import so.ofo.bluetooth.utils.ConvertUtils;

@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
public class NokeLockOrderHandler extends BaseOrderHandler {

    private final String tag = "bleTest";
    private TokenOrder tokenOrder;
    private OpenLockOrder openLockOrder;
    private CloseLockOrder closeLockOrder;
    /**
     * Holds the delayed token write. release removes its pending callbacks and drops the
     * reference.
     */
    private Handler handler = new Handler();
    private Context context;

    @Override
    public void setOrder(BLEOrder order) {
        super.setOrder(order);

        // Both parsers return null for an empty string, and the order classes receive that null as
        // it is.
        byte[] pwd = parsePassword(order.getKey());
        byte[] cryptKey = parseCryptKey(order.getToken());
        tokenOrder = new TokenOrder(cryptKey, pwd);
        openLockOrder = new OpenLockOrder(cryptKey, pwd);
        closeLockOrder = new CloseLockOrder(cryptKey, pwd);
    }

    /**
     * translate password string to byte array
     */
    private byte[] parsePassword(String pwdStr) {
        // Expects up to six comma-separated decimal values in -128 to 127, such as "1,2,3,4,5,6".
        // Fewer fields leave trailing zeros. A seventh field or a non-number is caught and logged,
        // and the partly filled array is returned.
        byte[] pwd = null;
        if (!TextUtils.isEmpty(pwdStr)) {
            try {
                pwd = new byte[6];
                String[] pwds = pwdStr.split(",");
                for (int i = 0; i < pwds.length; i++) {
                    pwd[i] = Byte.valueOf(pwds[i]);
                }
            } catch (Exception e) {
                BLELogger.error(e, "bytePwdException");
            }
        }
        return pwd;
    }

    /**
     * translate crypt key string to byte array
     */
    public byte[] parseCryptKey(String cryptKeyStr) {
        // Uses the same scheme as the password but with sixteen comma-separated decimal bytes,
        // which form the AES key.
        byte[] cryptKey = null;
        if (!TextUtils.isEmpty(cryptKeyStr)) {
            try {
                cryptKey = new byte[16];
                String[] cryptKeys = cryptKeyStr.split(",");
                for (int i = 0; i < cryptKeys.length; i++) {
                    cryptKey[i] = Byte.valueOf(cryptKeys[i]);
                }
            } catch (Exception e) {
                BLELogger.error(e, "cryptKeyException");
            }
        }
        return cryptKey;
    }

    /**
     * Survives across handleOrder calls, so the token order is sent only until a token reply
     * arrives, and again after release resets the flag.
     */
    private boolean hasGotToken = false;

    @Override
    public void onStart() {
        super.onStart();
        if (operateBle != null) {
            // Notifications arrive on a different service and characteristic pair from the one
            // orders are written to.
            operateBle.openNotify(UUIDS.UUID_FEE7_ALIAS_2, UUIDS.UUID_36F6);
        }
    }


    @Override
    public void handleOrder() {
        context = ContextProvider.getContext();
        BLELogger.info("hasGotToken=%s", hasGotToken);
        if (!hasGotToken) {
            // Notifications are enabled again before the token request, and the write is posted to
            // run 300 ms after that request.
            operateBle.openNotify(UUIDS.UUID_FEE7_ALIAS_2, UUIDS.UUID_36F6);

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    BLELogger.info("postTokenOrder:");
                    operateBle.writeCharacteristic(tokenOrder.getServiceUuid(), tokenOrder.getCharacteristicUuid(), tokenOrder.getPayload(), false);
                }
            }, 300L);

        } else {
            operateBle.writeCharacteristic(openLockOrder.getServiceUuid(), openLockOrder.getCharacteristicUuid(), openLockOrder.getPayload(), false);
        }
    }

    @Override
    public void onDataReceived(Intent intent) {
        super.onDataReceived(intent);
        String status = intent.getStringExtra("bleStatus");
        // Read before the switch so that every status is logged with its data.
        byte[] data = intent.getByteArrayExtra("bleReturnValue");
        BLELogger.info("status=%s|values=%s", status, ConvertUtils.bytesToHex(data));
        UUID cuuid = (UUID) intent.getSerializableExtra("bleReturnCharUUID");
        switch (status) {
            case "ble_character_change":
                BLELogger.info("BLE_CHARACTER_CHANGE status=%s", status);
                // The break keeps a token reply from also being tested as an open or close report.
                if (tokenOrder.write(cuuid, data)) { //more about token order ;  next send open lock order command
                    hasGotToken = true;
                    BLELogger.info("token get success,and send open lock order order=");
                    operateBle.writeCharacteristic(openLockOrder.getServiceUuid(), openLockOrder.getCharacteristicUuid(), openLockOrder.getPayload(), false);
                    break;
                }

                // The open and close checks both run on the same data, but their prefixes 0502 and
                // 0508 differ, so at most one of them matches.
                if (openLockOrder.write(cuuid, data)) {
                    sendBroadcast("ble_order_deal_over", null);
                    BLELogger.info("open lock result deal");
                    if (openLockOrder.isOpenLockSuccess(data)) {
                        sendBroadcast("ble_unlock_open_success", null);
                    } else {
                        sendBroadcast("ble_unlock_open_fail", null);
                    }
                }


                if (closeLockOrder.write(cuuid, data)) {   // 关锁
                    BLELogger.info("close lock result deal");
                    if (closeLockOrder.isCloseLockSuccess(data)) {
                        sendBroadcast("ble_close_lock_success", null);
                    } else {
                        sendBroadcast("ble_close_lock_fail", null);
                    }
                }
                break;
            // Characteristic reads carry nothing this handler uses.
            case "ble_character_read":
            default:
                break;
        }
    }


    @Override
    public void release() {
        super.release();
        // Resetting the flag makes the next session request a token again.
        hasGotToken = false;
        handler.removeCallbacksAndMessages(null);
        handler = null;
    }

}
