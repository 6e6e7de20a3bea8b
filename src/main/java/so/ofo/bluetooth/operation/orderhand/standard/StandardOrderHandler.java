/*
 * Runs the hex command protocol on service UUID_8957: commands go to CHAR_0F01 and replies arrive
 * as notifications on CHAR_0F02 and CHAR_0F03. Every write stores its command in pendingCommand,
 * and onDataReceived reads the first two reply bytes as a result code for that command. A reply of
 * E100 to 8004 carries data that is used as the IV for the next command, and mode picks which one:
 * 8002 open, 8003 set password or 8001 auth. A successful 8002 sets pendingCommand to D200, so
 * that a later D2 notification reports the lock as opened. onInit sends 8005 and broadcasts its
 * result.
 */
package so.ofo.bluetooth.operation.orderhand.standard;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;

import java.util.Arrays;

import so.ofo.bluetooth.ContextProvider;
import so.ofo.bluetooth.constants.BLECode;
import so.ofo.bluetooth.constants.UUIDS;
import so.ofo.bluetooth.log.BLELogger;
import so.ofo.bluetooth.operation.orderhand.BaseOrderHandler;
import so.ofo.bluetooth.operation.orderhand.OrderType;
import so.ofo.bluetooth.utils.ByteUtils;

@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
public class StandardOrderHandler extends BaseOrderHandler {

    /**
     * mode only decides what follows an E100 reply to 8004.
     */
    private static final int MODE_OPEN = 0;
    private static final int MODE_RESET = 1;
    private static final String TAG = "StandardOrderHandler";
    private static final int MODE_CONFIRM = 2;
    /**
     * Keeps the opened broadcasts to one per open, until a close notification clears it.
     */
    private boolean unlockFinished;
    /**
     * The last command written. Replies are read according to it, and it is cleared when its reply
     * is handled.
     */
    private String pendingCommand;
    private int mode = MODE_OPEN;
    private Context context;

    @Override
    public void handleOrder() {
        context = ContextProvider.getContext();

        // Only OPEN_LOCK orders start any exchange; other order types do nothing here.
        if (OrderType.OPEN_LOCK.equals(getOrder().getOrderType())) {
            mode = MODE_OPEN;
            startOpenLock();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The next E100 reply to 8004 will lead to an 8003 set-password command.
        mode = MODE_RESET;
        sendCommand("8004", null);
    }

    @Override
    public void onInit() {
        super.onInit();
        sendCommand("8005", null);
    }

    @Override
    public void onStart() {
        super.onStart();

        /**
         * Notification enable 注册
         */
        if (operateBle != null) {
            // Notifications on 0F02 first, 0F03 100 ms later, then 8004 at 300 ms. The delays
            // space out the GATT operations, because Android handles one outstanding GATT request
            // at a time.
            operateBle.openNotify(UUIDS.UUID_8957, UUIDS.CHAR_0F02);
            // new Handler() binds to the calling thread's Looper, so onStart must run on a Looper
            // thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    operateBle.openNotify(UUIDS.UUID_8957, UUIDS.CHAR_0F03);
                }
            }, 100);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // In confirm mode an E100 reply leads to an 8001 auth with the fixed order
                    // number "1000".
                    mode = MODE_CONFIRM;
                    sendCommand("8004", null);
                }
            }, 300);
        }

    }

    /**
     * Same notify sequence as onStart, but 8004 is sent at 400 ms and mode stays at MODE_OPEN as
     * set by handleOrder. The token broadcast is sent at once, before the delayed writes run.
     */
    private void startOpenLock() {
        if (isReady()) {
            operateBle.openNotify(UUIDS.UUID_8957, UUIDS.CHAR_0F02);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    operateBle.openNotify(UUIDS.UUID_8957, UUIDS.CHAR_0F03);
                }
            }, 100);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    sendCommand("8004", null);
                }
            }, 400);
            sendBroadcast("ble_had_send_token", null);
        }
    }

    /**
     * Empty or null data sends the command alone. pendingCommand is set before the write so the
     * reply can be matched. When the handler is not ready, nothing is written and pendingCommand
     * is unchanged.
     */
    private void sendCommand(String command, String data) {
        if (isReady()) {
            this.pendingCommand = command;
            BLELogger.info("sendCommand=%s|data=%s", command, data);
            operateBle.writeCharacteristicValue(UUIDS.UUID_8957, UUIDS.CHAR_0F01, ByteUtils
                    .hexToBytes(TextUtils.isEmpty(data) ? command : (command + data)));
        }
    }

    @Override
    public void onDataReceived(Intent intent) {
        super.onDataReceived(intent);

        if (null != intent) {
            byte[] resultByteArray = intent.getByteArrayExtra("bleReturnValue");
            BLELogger.info("lock response resultByte=%s", ByteUtils.bytesToHex(resultByteArray));
            String status = intent.getStringExtra("bleStatus");
            switch (status) {
                case "ble_character_change":
                    // The first two bytes are the result code and the rest is data. A reply of E1
                    // 00 followed by 8 bytes gives result "E100" and 16 hex characters of data. A
                    // 2-byte reply leaves data null.
                    if (resultByteArray.length >= 2) {
                        String result = ByteUtils.bytesToHex(new byte[]{resultByteArray[0], resultByteArray[1]});
                        String data = null;
                        if (resultByteArray.length > 2) {
                            data = ByteUtils.bytesToHex(Arrays.copyOfRange(resultByteArray, 2, resultByteArray.length));
                        }
                        // pendingCommand is cleared before acting, so a repeated reply is ignored,
                        // while sendOpen and the others set it again with their own write.
                        if ("8004".equals(pendingCommand)) {
                            pendingCommand = null;
                            if (mode == MODE_OPEN) {
                                if ("E100".equals(result.toUpperCase())) {
                                    // The reply data, the lock's random code, becomes the IV in
                                    // StandardEncryptUtils.
                                    if (!sendOpen(getOrder().getToken(), data, getOrder().getOrderNumber())) {
                                        sendBroadcast("ble_unlock_open_fail", null);
                                    }
                                } else {
                                    sendBroadcast("ble_unlock_open_fail", null);
                                }
                            } else if (mode == MODE_RESET) {
                                if ("E100".equals(result.toUpperCase())) {
                                    sendSetPwd(getOrder().getToken(), data, getOrder().getOrderNumber());
                                }

                            } else if (mode == MODE_CONFIRM && "E100".equals(result.toUpperCase())) {
                                sendAuth(getOrder().getToken(), data, "1000");
                            }
                        } else if ("8002".equals(pendingCommand)) {
                            pendingCommand = null;
                            if ("E100".equals(result.toUpperCase())) {
                                // Success is not reported yet; only a later D200 notification
                                // while this value is pending counts as opened.
                                pendingCommand = "D200";
                            } else {
                                sendBroadcast("ble_unlock_open_fail", null);
                            }
                        } else if ("8005".equals(pendingCommand)) {
                            pendingCommand = null;
                            if ("E100".equals(result.toUpperCase())) {
                                sendBroadcast("ble_request_sn_success", data);
                            } else {
                                sendBroadcast("ble_request_sn_fail", data);
                            }
                        }
                        // This check runs for every reply, not just the one matched to
                        // pendingCommand. After BLECode.maskSecondByte, D200 opens only when D200
                        // is pending, and D208 always calls onLockClosed.
                        if (result.toUpperCase().startsWith("D2")) {
                            String code = BLECode.maskSecondByte(result);
                            if ("D200".equals(code.toUpperCase())) {
                                if ("D200".equals(pendingCommand)) {
                                    onLockOpened();
                                }
                            } else if ("D208".equals(code.toUpperCase())) {
                                onLockClosed();
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public boolean isReady() {
        return enabled && operateBle != null;
    }

    /**
     * Returns false when encryptData gives null or an empty string, and the caller then broadcasts
     * an open failure.
     */
    private boolean sendOpen(String token, String randomCode, String orderNumber) {
        boolean success = false;
        try {
            String sendOpenData = StandardEncryptUtils.encryptData("8002", token, randomCode, orderNumber);
            if (!TextUtils.isEmpty(sendOpenData)) {
                sendCommand("8002", sendOpenData);
                success = true;
                sendBroadcast("ble_had_send_open", null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return success;
    }

    /**
     * Same flow with type 8003; the caller ignores the result.
     */
    private boolean sendSetPwd(String token, String randomCode, String orderNumber) {
        boolean success = false;
        try {
            String sendSetPwdData = StandardEncryptUtils.encryptData("8003", token, randomCode, orderNumber);
            if (!TextUtils.isEmpty(sendSetPwdData)) {
                sendCommand("8003", sendSetPwdData);
                success = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return success;
    }

    /**
     * Only "100000" and the last 16 hex characters are sent, which are the 8 auth bytes. The
     * order-number part is dropped: from a 36-character string, characters 20 to 35 are kept.
     */
    private boolean sendAuth(String token, String randomCode, String orderNumber) {
        boolean success = false;
        try {
            String sendAuthData = StandardEncryptUtils.encryptData("8001", token, randomCode, orderNumber);
            if (!TextUtils.isEmpty(sendAuthData)) {
                sendCommand("8001", "100000" + sendAuthData.substring(sendAuthData.length() - 16, sendAuthData.length()));
                success = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return success;
    }

    /**
     * Repeated D200 notifications broadcast only once until onLockClosed resets the flag.
     */
    private void onLockOpened() {
        if (!unlockFinished) {
            unlockFinished = true;
            sendBroadcast("ble_order_deal_over", null);
            sendBroadcast("ble_unlock_open_success", null);
        }
    }

    private void onLockClosed() {
        sendBroadcast("ble_close_lock_success", null);
        unlockFinished = false;
    }

}
