/*
 * Drives lock orders through one order handler, created on first use, and reacts to status
 * broadcasts on a local action. connectLock and openLock tag the order with its type and pass it
 * to handleOrder. handleOrder builds the handler from the order's version on first use and may ask
 * it to open, which starts the scan. Later statuses move the order along: scan end leads to
 * connect, connect to service discovery, and discovery to the handler's handleOrder. Most statuses
 * are also forwarded to the shared BleObserverModel. An unlock arms a 35 s timeout that a
 * deal-over or failure status cancels, and destroy releases the handler, receiver and observer
 * model.
 */
package so.ofo.bluetooth;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.support.v4.content.LocalBroadcastManager;

import java.util.Observer;

import so.ofo.bluetooth.log.BLELogger;
import so.ofo.bluetooth.observers.BleObserverModel;
import so.ofo.bluetooth.operation.orderhand.BLELockHandlerFactory;
import so.ofo.bluetooth.operation.orderhand.BaseOrderHandler;
import so.ofo.bluetooth.operation.orderhand.OrderType;
import so.ofo.bluetooth.utils.BroadCastUtil;

/**
 * Routes lock orders to one order handler and turns local broadcasts on "com.zenvevel.bluetooth.status"
 * into observer notifications. Needs API 18 or later.
 */
@RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class BLEController {

	private final String logTag = "BLEController";

	/**
	 * Created by the first order and reused for later ones until destroy clears it, so the first
	 * order's version fixes the handler class.
	 */
	private BaseOrderHandler orderHandler;

	/**
	 * The shared singleton; notifyStatus and notifyStatusValues reach the same object through
	 * getInstance.
	 */
	private BleObserverModel observerModel;

	private BleStatusReceiver statusReceiver;

	private Context context;

	private boolean ready;

	private Handler handler ;
	private Runnable timeOutTask;

	/**
	 * Set by the unlock-success status and cleared by close-lock success or destroy; while true,
	 * onOrderFailed reports nothing to observers.
	 */
	private boolean unlocked = false;

	public BLEController(Context context) {
		this.context = context;
		registerStatusReceiver();
		// new Handler() needs a Looper on the calling thread, so the controller must be built on a
		// looper thread such as the main thread; the timeout runs on that thread.
		handler = new Handler();
		observerModel = BleObserverModel.getInstance();
	}


	/**
	 * With force set, the new order replaces the handler's current one and open() runs even while
	 * the link is up.
	 */
	public void connectLock(BLEOrder order, boolean force) {
		order.setOrderType(OrderType.CONNECT_LOCK);
		handleOrder(order, force);
	}

	public void openLock(BLEOrder order) {
		order.setOrderType(OrderType.OPEN_LOCK);
		handleOrder(order, false);
	}

	/**
	 * Trace: a first unforced connect creates the handler, stores the order and calls open() only
	 * if the link is down. A second unforced connect while connected changes nothing. An openLock
	 * always replaces the order, calls open() and arms the timeout.
	 */
	private void handleOrder(BLEOrder order, boolean force) {
		if (orderHandler == null) {
			BLELockHandlerFactory factory = new BLELockHandlerFactory();
			// A null handler means the version has no handler class; the failure broadcast returns
			// through the receiver and is reported by onOrderFailed.
			orderHandler = factory.createHandler(order.getVersion());


			if(orderHandler == null){
				BroadCastUtil.sendStatus(context, "ble_service_open_fail");
				return;
			}
			orderHandler.setOrder(order);
			BroadCastUtil.sendStatus(context, "ble_service_open_success");
		}
		
		// Unless forced or an unlock, an existing handler keeps the order it already holds.
		if (force || OrderType.OPEN_LOCK.equals(order.getOrderType())) {
			orderHandler.setOrder(order);
		}

		// A connect that is not forced skips open() (the rescan) while the handler's GATT link is
		// up.
		if (force || OrderType.OPEN_LOCK.equals(order.getOrderType()) || !orderHandler.getOperateBle().isConnected()) {
			orderHandler.open();
		}

		// Only unlock orders are guarded by a timeout
		if (OrderType.OPEN_LOCK.equals(order.getOrderType())) {
			startTimeOut();
		}
	}

	/**
	 * pause and resume forward to the handler's onStop and onInit, and do nothing before the first
	 * order or after destroy.
	 */
	public void pause() {
		if (orderHandler != null) {
			orderHandler.onStop();
		}
	}
	
	public void resume() {
		if (orderHandler != null) {
			orderHandler.onInit();
		}
	}
	
	/**
	 * Retypes the order the handler already holds, so later notifications carry WRITE_LOCK_PWD as
	 * their order type; does nothing before the first order.
	 */
	public void writeLockPassword(String pwd) {
		if (orderHandler != null) {
			orderHandler.getOrder().setOrderType(OrderType.WRITE_LOCK_PWD);
			orderHandler.onMessage(pwd);
		}
	}
	
	
	/**
	 * Posts onOpenLockTimeOut after 35000 ms (35 s). Each call removes the pending task and
	 * replaces timeOutTask, and cancelTimeOut removes only the task stored here. After destroy
	 * the handler is null and nothing is posted.
	 */
	private void startTimeOut() {
		cancelTimeOut();
		timeOutTask = new Runnable () {
			public void run(){
				onOpenLockTimeOut();
			}
		};
		if (handler != null) {
			handler.postDelayed(timeOutTask, 35000);
		}
	}
	
	private void cancelTimeOut() {
		BLELogger.debug("BLEController_cancelTimeOut..");
		if (handler != null) {
			handler.removeCallbacks(timeOutTask);
		}
	}
	
	/**
	 * Closes and disables the handler, then broadcasts the timeout status; the receiver turns it
	 * into onOrderFailed with TIME_OUT, so observers hear of it only if the lock was not already
	 * unlocked.
	 */
	private void onOpenLockTimeOut() {
		if (orderHandler != null) {
			orderHandler.close();
			orderHandler.setEnabled(false);
		}
		BroadCastUtil.sendStatus(context, "ble_open_lock_time_out");
		BLELogger.error("BLEController_openLock operateBLETimeOut");
	}

	/**
	 * LocalBroadcastManager delivers only broadcasts sent inside this app process.
	 */
	private void  registerStatusReceiver() {
		BLELogger.debug("BLEController registerLockStatusReceiver");
		statusReceiver = new BleStatusReceiver();

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.zenvevel.bluetooth.status");
		LocalBroadcastManager.getInstance(context).registerReceiver(statusReceiver, filter);
	}

	/**
	 * Errors from unregistering are logged and swallowed, and the field is cleared either way, so
	 * a second call does nothing.
	 */
	private void unregisterStatusReceiver() {
		if(statusReceiver != null && context != null){
			try{
				LocalBroadcastManager.getInstance(context).unregisterReceiver(statusReceiver);
			}catch (Exception e){
				e.printStackTrace();
				BLELogger.debug("BleController unRegisterLockStatusReceiver");
			}
		}
		statusReceiver = null;
    }
	
	/**
	 * Cancelling first keeps a pending unlock timeout from producing a second, TIME_OUT failure
	 * after this one.
	 */
	private void onOrderFailed(String reason) {
		cancelTimeOut();
		// A failure after a successful unlock is not reported
		if (!unlocked) {
			notifyStatus(ResultBean.BT_UNLOCK_OPEN_FAIL, reason);
		}
	}
	
	public void addObserver(Observer observer) {
		observerModel.addObserver(observer);
	}
	
	public void removeObserver(Observer observer){
		observerModel.removeObserver(observer);
	}
	


	/**
	 * The order type comes from the handler's current order, or is null when there is no handler
	 * or order, and is passed to notifyByOrderType with the status.
	 */
	private void notifyStatus(int status,String reason){

		OrderType orderType = null;
		
		if (orderHandler != null && orderHandler.getOrder() != null ) {
			orderType =  orderHandler.getOrder().getOrderType();
		}
		BleObserverModel.getInstance().notifyByOrderType(status,reason,orderType);
	}

	private void notifyStatusValues(int status,String... values){
		BleObserverModel.getInstance().notifyAll(status,values);
	}

	/**
	 * Pending handler work is cancelled before anything is released, so the timeout cannot run
	 * against a released handler; state is then reset to unlocked false and no handler.
	 */
	public void destroy() {
		cancelTimeOut();
		handler.removeCallbacksAndMessages(null);
		handler = null;
		unregisterStatusReceiver();
		if (orderHandler != null) {
			orderHandler.release();

		}
		if (observerModel != null) {
			observerModel.release();
		}

		orderHandler=null;
		unlocked = false;
	}

	/**
	 * Resets the handler but keeps it, so the next order reuses it.
	 */
	public void abort() {
		if (orderHandler != null) {
			orderHandler.reset();
		}
	}

	/**
	 * Maps each bleStatus extra to a failure, an observer notification or the next step of the
	 * connect chain; statuses not listed are ignored.
	 */
	public class BleStatusReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			if ("com.zenvevel.bluetooth.status".equals(action)) {
				final String bleStatus = intent.getStringExtra("bleStatus");
				String bleReturnValue = intent.getStringExtra("bleReturnValue");

				BLELogger.debug("controller_on Receiver:"+bleStatus);

				switch (bleStatus) {
					case "ble_not_support_device":
						onOrderFailed(ResultBean.ErrorReason.NO_BLE_SERVICE);
						break;
					case "ble_not_support_lock":
						BLELogger.info("unlock fail status = %s", bleStatus);
						onOrderFailed(ResultBean.ErrorReason.VERSION_NOT_SUPPORT);
						break;
					case "ble_params_error":
						onOrderFailed(ResultBean.ErrorReason.PARAMS_ERROR);
						break;
					case "ble_open_lock_time_out":
						onOrderFailed(ResultBean.ErrorReason.TIME_OUT);
						break;
					case "ble_connect_fail":
						onOrderFailed(ResultBean.ErrorReason.CONNECT_FAIL);
						break;
					case "ble_service_open_fail":
					case "ble_find_service_fail":
					case "ble_unlock_open_fail":
						BLELogger.info("unlock fail status = %s", bleReturnValue);
						// Prefers the value sent with the broadcast and falls back to the status
						// name, e.g. ble_unlock_open_fail with no extra reports the reason
						// "ble_unlock_open_fail".
						String reason = bleReturnValue != null ? bleReturnValue : bleStatus;
						onOrderFailed(reason);
						break;

					case "ble_request_sn_success":
						notifyStatus(ResultBean.BLE_REQUEST_SN_SUCCESS,bleReturnValue);
						break;
					case "ble_request_sn_fail":
						notifyStatus(ResultBean.BLE_REQUEST_SN_FAIL,bleReturnValue);
						break;
					case "BLE_STATUS_HAND_OK":
						notifyStatus(ResultBean.BLE_STATUS_HAND_OK,null);
						break;
					case "BLE_STATUS_HAND_FAIL":
						notifyStatus(ResultBean.BLE_STATUS_HAND_FAIL,null);
						break;

					case "ble_scan_ing":
						notifyStatus(ResultBean.BT_UNLOCK_1,bleStatus);
						break;

					case "ble_scan_end_success":
						notifyStatus(ResultBean.BT_UNLOCK_2,bleStatus);
						// Scan end connects and connect success discovers services. Service
						// discovery runs the order.
						if(orderHandler!=null){
							orderHandler.connect();
						}
						BLELogger.info("scan success status = %s", bleStatus);
						break;

					case "ble_connect_success":
						notifyStatus(ResultBean.BT_UNLOCK_3,bleStatus);
						if(orderHandler!=null){
							orderHandler.discoverServices();
						}
						BLELogger.info("connect success status = %s", bleStatus);
						break;
					case "ble_find_service_success":
						notifyStatus(ResultBean.BT_UNLOCK_4,bleStatus);
						if (orderHandler != null) {
							orderHandler.handleOrder();
						}
						BLELogger.info("find service success status = %s",bleStatus);
						break;
					// A reconnect does not rerun handleOrder; it calls onStart on the handler and
					// sends no notification.
					case "ble_reconnect_find_service_success":
						if (orderHandler != null) {
							orderHandler.onStart();
						}
						break;

					case "ble_had_send_token":
						notifyStatus(ResultBean.BT_UNLOCK_5,null);
						BLELogger.info("had send token status = %s", bleStatus);
						break;

					case "ble_had_connected_device":
						notifyStatus(ResultBean.BT_UNLOCK_CONNECTED,null);
						BLELogger.info("had send token to connect status = %s", bleStatus);
						break;
						
					case "ble_had_send_open":
						notifyStatus(ResultBean.BT_UNLOCK_6,null);
						BLELogger.info("had send open status = %s", bleStatus);
						break;
						
					// Later failures, including the timeout, are no longer reported; the timeout
					// itself stays armed until ble_order_deal_over or a failure cancels it.
					case "ble_unlock_open_success":
						unlocked = true;
						notifyStatus(ResultBean.BT_UNLOCK_OPEN,null);
						BLELogger.info("unlock success status = %s", bleStatus);
						break;
					// The only non-failure status that cancels the unlock timeout.
					case "ble_order_deal_over":
						cancelTimeOut();
						break;
					case "ble_response_close_package":
						notifyStatus(ResultBean.BT_RESPONDE_CLOSE_PACKAGE,bleReturnValue);
						BLELogger.info("close response = %s", bleStatus);
						break;
					case "ble_close_lock_success":
						// Clearing the flag lets failures be reported again for the next order.
						unlocked = false;
						notifyStatus(ResultBean.BT_LOCK_CLOSE_SUCCESS,null);
						BLELogger.info("close success status = %s", bleStatus);
						break;
					case "ble_close_lock_fail":
						notifyStatus(ResultBean.BT_LOCK_CLOSE_FAIL,null);
						BLELogger.info("close fail status = %s", bleStatus);
						break;
					case "ble_rssi_change":
						notifyStatus(ResultBean.BT_RESPONDE_RSSI,bleReturnValue);
						BLELogger.info("rssi response = %s", bleReturnValue);
						break;
				}
			}
		}
	}

}
