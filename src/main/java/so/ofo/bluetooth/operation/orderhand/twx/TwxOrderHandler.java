/*
 * Runs the text protocol: writes to SERVICE_UUID_ALIAS and CHAR_UUID_2 and reads notifications on
 * CHAR_UUID_3. For open and connect orders it sends "#token" after 300 ms. The reply "ok" either
 * reports the connection or sends "+J", and then starts polling "? " every second. "N" marks the
 * lock opened, sends the order number and schedules one more status query. "J" reports a close,
 * and an "LG" reply is answered and polling restarts. For password orders, onMessage stores newPwd
 * and resetPwd writes it, then reads it back with "?K" for comparison.
 */
package so.ofo.bluetooth.operation.orderhand.twx;

import android.content.Intent;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.RequiresApi;

import so.ofo.bluetooth.constants.UUIDS;
import so.ofo.bluetooth.log.BLELogger;
import so.ofo.bluetooth.operation.orderhand.BaseOrder;
import so.ofo.bluetooth.operation.orderhand.BaseOrderHandler;
import so.ofo.bluetooth.operation.orderhand.OrderType;
import so.ofo.bluetooth.operation.orderhand.twx.twx101.CommandBuilder;
import so.ofo.bluetooth.operation.orderhand.twx.twx101.DispatchOrderNumberOrder;
import so.ofo.bluetooth.operation.orderhand.twx.twx101.ResponseClosePackageOrder;
import so.ofo.bluetooth.utils.ByteUtils;

@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
public class TwxOrderHandler extends BaseOrderHandler {

    private String TAG = "TwxOrderHandler";
    /**
     * Set on the first "N" and never cleared in this class. Once set, timer polling stops unless
     * connectOnly or packageClosing is true, and "J" replies are accepted.
     */
    private boolean lockOpened;
    /**
     * True for CONNECT_LOCK orders. It keeps status polling running and lets "J" count as a close
     * even before any "N".
     */
    private boolean connectOnly;
    /**
     * True from an "LG" reply until the next accepted "J". Further LG replies are ignored while it
     * is set.
     */
    private boolean packageClosing;
    /**
     * 35 s of ticks at 1 s intervals, so about 35 status queries per timer.
     */
    private static int CHECK_DURATION = 35000;
    private static int CHECK_INTERVAL = 1000;
    //开锁确认时间1s
    private static int ACK_DELAY = 1000;
    /**
     * Every delay posted here is removed in release.
     */
    private final Handler handler = new Handler();
    private CountDownTimer statusTimer;
    private LockStatusOrder lockStatusOrder;
    private Runnable openCheckTask;
    private QueryPwdOrder queryPwdOrder;
    /**
     * Starts empty and is replaced by onMessage. handlePwdResult compares it with the password
     * read back from the lock.
     */
    private String newPwd = "";

    @Override
    public void handleOrder() {
        // Created before any reply arrives, because onDataReceived uses queryPwdOrder to test
        // replies that match nothing else.
        lockStatusOrder = new LockStatusOrder();
        queryPwdOrder = new QueryPwdOrder();
        if (OrderType.OPEN_LOCK.equals(getOrder().getOrderType())) {
            connectLock(false);
        } else if (OrderType.CONNECT_LOCK.equals(getOrder().getOrderType())) {
            connectLock(true);
        } else if (OrderType.WRITE_LOCK_PWD.equals(getOrder().getOrderType())) {
            resetPwd();
        }
    }

    private void resetPwd() {
        if (isReady()) {
            // Writes the current newPwd, then asks for the password 300 ms later so the "K:" reply
            // can be compared.
            ResetPwdOrder order = new ResetPwdOrder(newPwd);
            sendOrder(order);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    sendOrder(queryPwdOrder);
                }
            }, 300);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        if (null != operateBle) {
            operateBle.openNotify(UUIDS.SERVICE_UUID_ALIAS, UUIDS.CHAR_UUID_3);
        }
    }

    private void connectLock(boolean connectOnly) {
        // Stored even when the handler is not ready, so later replies follow the chosen mode.
        this.connectOnly = connectOnly;
        if (isReady()) {
            operateBle.openNotify(UUIDS.SERVICE_UUID_ALIAS, UUIDS.CHAR_UUID_3);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    TokenOrder order = new TokenOrder(getOrder().getToken());
                    sendOrder(order);
                }
            }, 300);
            // Sent at once, before the delayed token write runs.
            sendBroadcast("ble_had_send_token", null);
        }
    }

    /**
     * Writes the raw payload; getPayload is called twice, once for the log and once for the write.
     */
    public void sendOrder(BaseOrder order) {
        if (isReady()) {
            BLELogger.info("sendCommand=%s", new String(order.getPayload()));
            operateBle.writeCharacteristicValue(order.getCharacteristicUuid(), order.getServiceUuid(), order.getPayload());
        }
    }

    /**
     * Sends the frame from CommandBuilder.buildCommand with the order and data instead of the raw
     * payload.
     */
    private void sendOrderWithData(BaseOrder order, String data) {
        if (isReady()) {
            BLELogger.info("sendCommand=%1s,%2s", new String(order.getPayload()), data);
            operateBle.writeCharacteristicValue(order.getCharacteristicUuid(), order.getServiceUuid(), CommandBuilder.buildCommand(order, data));
        }
    }

    /**
     * Sends only the header from CommandBuilder.buildHeader.
     */
    private void sendSimpleOrder(BaseOrder order) {
        if (isReady()) {
            BLELogger.info("sendCommand=%1s", new String(order.getPayload()));
            operateBle.writeCharacteristicValue(order.getCharacteristicUuid(), order.getServiceUuid(), CommandBuilder.buildHeader(order));
        }
    }

    @Override
    public void onDataReceived(Intent intent) {
        // Replies that arrive while not ready are dropped, and the base class does not see them
        // either.
        if (isReady()) {
            super.onDataReceived(intent);
            byte[] resultByteArray = intent.getByteArrayExtra("bleReturnValue");
            String status = intent.getStringExtra("bleStatus");
            // The whole reply is decoded as text, and the comparisons below are exact, so "ok"
            // followed by extra bytes does not match.
            String resultData = new String(resultByteArray);
            switch (status) {
                case "ble_character_change":
                    BLELogger.info("TWX lock response=%s", resultData);
                    // Checks go in order: ok, N, J (only if opened, connect-only or closing), LG
                    // prefix, then K: prefix. In an open order, a "J" before any "N" fails its
                    // gate and is ignored by the checks after it.
                    if (Command.CMD_OK.equals(resultData)) {
                        if (connectOnly) {
                            sendBroadcast("ble_had_connected_device", null);
                            startStatusCheck();
                        } else {
                            openLock();
                            startStatusCheck();
                        }
                    } else if (Command.CMD_LOCK_OPENED.equals(resultData)) {
                        onLockOpened();
                    } else if ((lockOpened || connectOnly || packageClosing) && Command.CMD_CLOSE_LOCK.equals(resultData)) {
                        onCloseLockSuccess();
                    } else if (resultData.startsWith(Command.CMD_LG)) {
                        if (!packageClosing) {
                            handleClosePackage(resultByteArray);
                        }
                    } else if (queryPwdOrder.write(null, resultByteArray)) {
                        handlePwdResult(resultByteArray);
                    }
                    break;
                case "ble_rssi_change":
                    sendBroadcast("ble_rssi_change", resultData);
                    break;
                default:
                    break;
            }

        }
    }

    private void openLock() {
        if (isReady()) {
            OpenLockOrder order = new OpenLockOrder();
            sendOrder(order);
            sendBroadcast("ble_had_send_open", null);
        }
    }

    private void dispatchOrderNumber(String orderNumber) {
        if (isReady()) {
            DispatchOrderNumberOrder order = new DispatchOrderNumberOrder();
            sendOrderWithData(order, orderNumber);
        }
    }


    /**
     * After 300 ms it cancels any running timer and starts a fresh one, so a restart never leaves
     * two pollers running.
     */
    private void startStatusCheck() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (null != statusTimer) {
                    statusTimer.cancel();
                }
                statusTimer = new CountDownTimer(CHECK_DURATION, CHECK_INTERVAL) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        BLELogger.info("checkOpenLockStatus timer onTick:mLockIsOpend=%s", lockOpened);
                        if (!lockOpened || connectOnly || packageClosing) {
                            sendOrder(lockStatusOrder);
                        }
                    }

                    // Polling simply stops when the 35 s run out.
                    @Override
                    public void onFinish() {
                    }
                };
                statusTimer.start();
            }
        }, 300);
    }


    private void onCloseLockSuccess() {
        sendBroadcast("ble_close_lock_success", null);
        packageClosing = false;
        // Only the latest openCheckTask is removed, because each "N" replaces the reference.
        handler.removeCallbacks(openCheckTask);
    }

    /**
     * The flag is set at once, so an LG repeated within the 300 ms is ignored. The delayed task
     * broadcasts the raw LG bytes as hex, answers with a header-only ResponseClosePackageOrder and
     * restarts polling. RSSI results come back as ble_rssi_change and are forwarded in
     * onDataReceived.
     */
    private void handleClosePackage(final byte[] resultByteArray) {
        packageClosing = true;
        readRemoteRssi();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                sendBroadcast("ble_response_close_package", ByteUtils.bytesToHex(resultByteArray));
                ResponseClosePackageOrder order = new ResponseClosePackageOrder();
                sendSimpleOrder(order);
                startStatusCheck();
            }
        }, 300);
    }

    /**
     * A reply of "K:" gives a null password, which never equals newPwd, so it is reported as a
     * failure. "ble_order_deal_over" is always sent before the OK or FAIL broadcast.
     */
    private void handlePwdResult(byte[] resultByte) {
        String password = queryPwdOrder.parsePassword(resultByte);
        boolean result = newPwd.equals(password);
        BLELogger.info("reSetPwd result = %s", result);
        sendBroadcast("ble_order_deal_over", null);
        if (result) {
            sendBroadcast("BLE_STATUS_HAND_OK", null);
        } else {
            sendBroadcast("BLE_STATUS_HAND_FAIL", null);
        }
    }


    /**
     * Only the first "N" stops the timer, broadcasts and sends the order number. Every "N"
     * schedules another status query ACK_DELAY later.
     */
    private void onLockOpened() {
        if (!lockOpened) {
            lockOpened = true;
            // the status timer is created with a delay and may not exist yet
            if (null != statusTimer) {
                statusTimer.cancel();
            }
            sendBroadcast("ble_unlock_open_success", null);
            sendBroadcast("ble_order_deal_over", null);
            dispatchOrderNumber(getOrder().getOrderNumber());
        }
        handler.postDelayed(openCheckTask = new Runnable() {
            @Override
            public void run() {
                if (lockOpened || connectOnly) {
                    BLELogger.info("onOpenLockSuccess handler...");
                    sendOrder(lockStatusOrder);
                }
            }
        }, ACK_DELAY);
    }


    @Override
    public void onStop() {
        super.onStop();
        // "+F" is sent on stop only while the connection is ready.
        if (isReady()) {
            ClearLockOrder clearLockOrder = new ClearLockOrder();
            sendOrder(clearLockOrder);
        }
    }

    @Override
    public void onMessage(String data) {
        super.onMessage(data);
        // The message text is the password that resetPwd writes and handlePwdResult checks.
        newPwd = data;
        open();
    }

    @Override
    public void release() {
        super.release();
        // Clears every delayed task posted on handler and stops the polling timer.
        handler.removeCallbacksAndMessages(null);
        if (null != statusTimer) {
            statusTimer.cancel();
        }
    }
}
