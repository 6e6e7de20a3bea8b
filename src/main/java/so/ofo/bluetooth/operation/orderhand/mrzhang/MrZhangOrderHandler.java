/*
 * Drives an unlock session for this lock family over BLE. handleOrder builds fresh order objects
 * and reads the key characteristic. The read callback stores the key in the shared static field
 * and only then writes the four open packets. In onDataReceived, the first notification that
 * matches the open order is taken as the open result and broadcast. Later matches are parsed as
 * close reports, and a successful close is answered with a reset packet. The openAnswered flag
 * carries this ordering between callbacks.
 */
package so.ofo.bluetooth.operation.orderhand.mrzhang;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.RequiresApi;

import java.util.List;
import java.util.UUID;

import so.ofo.bluetooth.ContextProvider;
import so.ofo.bluetooth.log.BLELogger;
import so.ofo.bluetooth.operation.orderhand.BaseOrderHandler;
import so.ofo.bluetooth.operation.orderhand.OrderType;

@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
public class MrZhangOrderHandler extends BaseOrderHandler {

    private String tag = "MrZhangOrderHandler";
    // 蓝牙命令类型
    private OrderType orderType;
    private OpenLockOrder openLockOrder;
    private CloseLockOrder closeLockOrder;
    private SecretKeyOrder secretKeyOrder;
    private ResetOrder resetOrder;
    // Open result and close report both arrive on characteristic 0x800C (services 800D and 800E),
    // so the first 0x800C report after the open packets is the open result, later ones are closes.
    private boolean openAnswered;

    private Context context;

    @Override
    public void handleOrder() {
        context = ContextProvider.getContext();
        orderType = getOrder().getOrderType();
        openLockOrder = new OpenLockOrder(getOrder().getKey());
        closeLockOrder = new CloseLockOrder();
        secretKeyOrder = new SecretKeyOrder();
        resetOrder = new ResetOrder();
        // Resetting here means the first matching report of a new session is again treated as the
        // open result.
        openAnswered = false;
        // The key has to arrive before any open packet is built, because the packets are encrypted
        // with it.
        readSecretKey();
    }


    @Override
    public void onStart() {
        super.onStart();
        if (operateBle != null) {
            // Enables notifications on the close-report characteristic as soon as the connection
            // starts, so open and close replies can be received.
            CloseLockOrder order = new CloseLockOrder();
            operateBle.openNotify(order.getServiceUuid(), order.getCharacteristicUuid());
        }
    }

    // 读取密钥特征
    private void readSecretKey() {
        UUID suuid = secretKeyOrder.getServiceUuid();
        UUID cuuid = secretKeyOrder.getCharacteristicUuid();
        operateBle.readCharacteristic(suuid, cuuid);
    }

    //UUID_800D
    private void writeOpenLockOrder() {

        List<byte[]> values = openLockOrder.getPayloads();
        // Sends all four payloads as one delayed batch with the current enabled flag, then clears
        // the flag, so any later call passes false.
        operateBle.writeCharacteristicDelayed(openLockOrder.getServiceUuid(), openLockOrder.getCharacteristicUuid(), values, openLockOrder.isEnabled());
        openLockOrder.setEnabled(false);
    }


    private void sendResetOrder() {
        byte[] value = resetOrder.getPayload();
        operateBle.writeCharacteristic(resetOrder.getServiceUuid(), resetOrder.getCharacteristicUuid(), value, false);
    }


    @Override
    public void onDataReceived(Intent intent) {
        super.onDataReceived(intent);

        UUID cuuid;
        byte[] value;
        String status = intent.getStringExtra("bleStatus");
        switch (status) {

            case "ble_character_read":

                cuuid = (UUID) intent.getSerializableExtra("bleReturnCharUUID");
                // Passing null is enough, because the base match compares only characteristic
                // UUIDs.
                if (secretKeyOrder.write(cuuid, null)) {
                    // Stored statically so every order instance, including ones built later, uses
                    // this key.
                    MrZhangBaseOrder.localKey = intent.getByteArrayExtra("bleReturnValue");
                    BLELogger.info("BLEController localKey received");
                    sendBroadcast("ble_had_send_token", null);
                    writeOpenLockOrder();
                }
                break;

            case "ble_character_change":

                cuuid = (UUID) intent.getSerializableExtra("bleReturnCharUUID");
                value = intent.getByteArrayExtra("bleReturnValue");

                // Open and close replies share a characteristic, so the flag selects the first
                // matching report as the open answer. The break keeps that report from also being
                // parsed as a close.
                if (!openAnswered && openLockOrder.write(cuuid, value)) {
                    openAnswered = true;
                    sendBroadcast("ble_order_deal_over", null);
                    if (openLockOrder.isOpenSuccess(value)) {
                        sendBroadcast("ble_unlock_open_success", null);
                    } else {
                        sendBroadcast("ble_unlock_open_fail", null);
                    }
                    CloseLockOrder order = new CloseLockOrder();
                    // Re-enables notifications for close reports once the open result has been
                    // handled.
                    operateBle.openNotify(order.getServiceUuid(), order.getCharacteristicUuid());
                    break;
                }


                // Reached only after the open answer has been seen. A decrypted first field of 1
                // counts as closed.
                if (closeLockOrder.write(cuuid, value)) {
                    if (closeLockOrder.isCloseSuccess(value)) {

                        // A successful close is acknowledged with the reset packet before the
                        // success broadcast.
                        sendResetOrder();
                        sendBroadcast("ble_close_lock_success", null);
                    } else {
                        sendBroadcast("ble_close_lock_fail", null);
                    }
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void release() {
        super.release();
        // Only the order type is cleared here. The order objects and openAnswered are rebuilt by
        // the next handleOrder.
        orderType = null;
    }


}
