/*
 * Process-wide entry point that builds lock orders, checks them and hands them to one
 * BLEController, and starts scans through ScanBLELock. getInstance builds the single instance from
 * the application context and stores that context in ContextProvider. releaseResources destroys
 * the controller, clears the context and drops the instance, so the next getInstance builds a new
 * one. Observers added here go to the controller's shared model, and the latest one is also passed
 * to scans. pause sets a flag that makes a later destroy wait one second; a new connect or unlock
 * clears it and cancels that delayed release.
 */
package so.ofo.bluetooth;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;

import java.util.Observer;

import so.ofo.bluetooth.constants.BLEVersion;
import so.ofo.bluetooth.constants.LockType;
import so.ofo.bluetooth.log.BLELogger;
import so.ofo.bluetooth.operation.ble.ScanBLELock;
import so.ofo.bluetooth.utils.BleSystemUtils;
import so.ofo.bluetooth.utils.BroadCastUtil;

@RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class BLEModule {
	private final String logTag = "BLEModule";
	private Context context;
	private BLEController controller;

	/**
	 * volatile lets the double-checked getInstance publish a fully built module to other threads;
	 * releaseResources sets it back to null.
	 */
	private static volatile BLEModule instance = null;

	private ScanBLELock scanner;

	private Handler handler;

	private Observer observer;

	/**
	 * True from pause until the next connect, unlock or delayed release.
	 */
	private boolean destroying = false;



	private BLEModule(Context context) {

		ContextProvider.setContext(context);
		this.context = context;
		controller = new BLEController(this.context);
		scanner = new ScanBLELock(this.context);

		// Handler() binds to the calling thread's looper, so the first getInstance must run on a
		// looper thread.
		handler = new Handler();

	}

	/**
	 * Only the first call's context is used; later calls return the same module whatever context
	 * they pass, until releaseResources clears it.
	 */
	public static BLEModule getInstance(Context context) {
		if (instance == null)
			synchronized (BLEModule.class) {
				if (instance == null)
					instance = new BLEModule(context.getApplicationContext());
			}
		return instance;
	}

	


	/**
	 * versionId is stored as the order's address, which checkOrder requires to be non-empty, and
	 * unlockCode as lockType, which getOrderNumber returns; the version is derived from lockId,
	 * not from versionId.
	 */
	public void unlock(int lockId,String key,String versionId,String token,String unlockCode) {
		BLEOrder order = new BLEOrder();
		order.setType(lockId);
		order.setKey(key);
		order.setVersion(LockType.getVersionForType(lockId));
		order.setAddress(versionId);
		order.setToken(token);
		order.setLockType(unlockCode);

		unlockOrder(order);
	}

	/**
	 * Same mapping as unlock but with no token.
	 */
	public void connect(int lockID, String key, String versionId, String unlockCode) {

		BLEOrder order = new BLEOrder();
		order.setType(lockID);
		order.setKey(key);
		order.setVersion(LockType.getVersionForType(lockID));
		order.setAddress(versionId);
		order.setLockType(unlockCode);
		connect(order);
	}
	public void connect(BLEOrder order) {
		connect(order, false);
	}
	
	/**
	 * Clears a pause and cancels any delayed release from destroy before checking the order; after
	 * releaseResources, controller is null and the call does nothing.
	 */
	public void connect(BLEOrder order, boolean force) {
		if (controller != null){
			destroying = false;
			handler.removeCallbacksAndMessages(null);
			if (!checkOrder(order)) {
				controller.connectLock(order, force);
			}
		}
		
	}

	
	public void startScan(int lockID,long scanTime,long timePeriod,long restTime){
		startScan(lockID,scanTime,timePeriod,restTime,true);
	}

	/**
	 * Passes timePeriod -1 and restTime 0 to the full form.
	 */
	public void startScan(int lockID,long scanTime,boolean openScan){
		startScan(lockID,scanTime,-1,0,openScan);
	}
	/**
	 * The scan reports to the observer most recently added through addObserver, or to null if
	 * there is none.
	 */
	public void startScan(int lockID,long scanTime,long timePeriod,long restTime,boolean openScan){
		if (scanner != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2){
			scanner.startScanWithFilter(lockID, scanTime, timePeriod, restTime, openScan, observer);
		}
	}

	public void unlockOrder(BLEOrder order) {
		if (controller != null) {
			destroying = false;
			handler.removeCallbacksAndMessages(null);

			if (!checkOrder(order)) {
				controller.openLock(order);
			}
		}
	}

	// Returns true when the order cannot be handled; the reason is broadcast
	private boolean checkOrder(BLEOrder order) {
		boolean ret = false;


		// Checks run in order and only the first failure is broadcast: BLE availability, then a
		// non-null order with a non-empty address, then a supported version.
		if(!BleSystemUtils.isBleAvailable(context)){
			BLELogger.error("bleModule_openLock phone not support ble");
			BroadCastUtil.sendStatus(context, "ble_not_support_device");
			ret = true;
		}else{
			if (order == null || TextUtils.isEmpty(order.getAddress())) {

				BLELogger.error("bleModule_openLock params is error");
				BroadCastUtil.sendStatus(context, "ble_params_error");
				ret = true;
			}else {
				String version = order.getVersion();

				if (!BLEVersion.isSupported(version)) {
					BroadCastUtil.sendStatus(context, "ble_not_support_lock");
					ret = true;
				}
			}
		}




		return ret;
	}


	
	public void pause() {
		// Makes a destroy called before the next order wait one second.
		destroying = true;
		if (controller != null) {
			controller.pause();
		}
	}
	
	public void resume() {
		if (controller != null) {
			controller.resume();
		}
	}
	
	public void addObserver(Observer observer) {
		if (controller != null && observer != null){
			// Only the latest observer is kept for scans; every observer added still goes to the
			// controller.
			this.observer = observer;
			controller.addObserver(observer);
		}

	}

	public void removeObserver(Observer observer){
		if (controller != null && observer != null) {
			// The scan observer is cleared only when it is the one being removed.
			if (observer == this.observer) {
				this.observer = null;
			}
			controller.removeObserver(observer);
		}
	}

	// Older names some callers still use for addObserver, removeObserver and stop.
	public void register(Observer observer) {
		addObserver(observer);
	}

	public void unregister(Observer observer) {
		removeObserver(observer);
	}

	public void disconnect() {
		stop();
	}
	
	
	public void writeLockPassword(String pwd) {
		if (controller != null) {
			controller.writeLockPassword(pwd);
		}
	}
	
	public void destroy() {
		BLELogger.debug("BLEModule destroy...");
		// After a pause, release is delayed so the handler can finish stopping
		if (destroying) {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					destroying = false;
					releaseResources();
				}
			}, 1000);
		}else{
			releaseResources();
		}
	}

	private void releaseResources(){
		if (controller != null) {
			controller.destroy();
		}
		controller = null;
		context = null;
		// Clearing the singleton makes the next getInstance build a new module, controller and
		// scanner.
		instance = null;

		ContextProvider.clearContext();
	}

	/**
	 * Resets the controller's handler but keeps the controller and its observers for the next
	 * order.
	 */
	public void stop(){
		if(controller != null) {
			controller.abort();
		}
	}


}
