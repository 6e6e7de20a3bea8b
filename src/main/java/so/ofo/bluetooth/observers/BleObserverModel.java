/*
 * Process-wide, lazily created holder of one BleLockObservable that fans BLE status results out to
 * registered Observers. Each notification wraps a status code with one or more strings in a
 * ResultBean and pushes it to all observers. notifyByOrderType remaps or drops statuses for lock
 * password writes, and other order types pass their status through unchanged. release removes
 * every observer and clears the singleton, so the next getInstance call builds a fresh model with
 * a new observable.
 */
package so.ofo.bluetooth.observers;

import java.util.Observer;

import so.ofo.bluetooth.ResultBean;
import so.ofo.bluetooth.log.BLELogger;
import so.ofo.bluetooth.operation.orderhand.OrderType;

public class BleObserverModel {
    private final String tag=BleObserverModel.class.getSimpleName();
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile BleObserverModel instance;
    private BleLockObservable observable;

    private BleObserverModel() {
        observable=new BleLockObservable();
    }
    public static BleObserverModel getInstance() {
        // Reading the volatile field once into a local keeps the fast path to a single volatile
        // read.
        BleObserverModel result = instance;
        if (result == null) {
            synchronized (BleObserverModel.class) {
                // Checked again under the lock because another thread may have created the
                // instance after the first check.
                result = instance;
                if (result == null) {
                    result = new BleObserverModel();
                    instance = result;
                }
            }
        }
        return result;
    }

    public void notifyByOrderType(int status,String value,OrderType orderType){
        if(OrderType.WRITE_LOCK_PWD.equals(orderType)){
            // Lock password write results are mapped to their own status codes
            switch (status){
                // BT_UNLOCK_OPEN_FAIL becomes BLE_STATUS_HAND_FAIL and BT_UNLOCK_1 to 4 become
                // BLE_STATUS_HAND_ING; any other status for this order type is dropped, so
                // observers hear nothing.
                case ResultBean.BT_UNLOCK_OPEN_FAIL:
                    notifyReason(ResultBean.BLE_STATUS_HAND_FAIL, value);
                    break;
                case ResultBean.BT_UNLOCK_4:
                case ResultBean.BT_UNLOCK_3:
                case ResultBean.BT_UNLOCK_2:
                case ResultBean.BT_UNLOCK_1:
                    notifyReason(ResultBean.BLE_STATUS_HAND_ING, value);
                    break;
            }
        }else {
            notifyReason(status,value);
        }
    }

    /**
     * Unlike notifyByOrderType, no remapping happens here; the status and all values go to
     * observers in one ResultBean.
     */
    public void notifyAll(int status, String... values){
        dispatchAll(status,values);
    }

    private void notifyReason(int status,String value){
        BLELogger.debug("bleController notifyAll:"+status+",reason:"+value);
        observable.notifyObservers(new ResultBean(status,value));
    }

    private void dispatchAll(int status,String... values){
        BLELogger.debug("bleController notifyAll:"+status+",reason:"+values);
        observable.notifyObservers(new ResultBean(status,values));
    }

    public void addObserver(Observer obj){
        // Null observers are ignored rather than passed to Observable, which rejects null.
        if(obj!=null){
            BLELogger.debug("bleObservers add observer");
            observable.addObserver(obj);
        }

    }

    public void removeObserver(Observer obj){
        if(obj!=null){
            BLELogger.debug("bleObservers delete observer");
            observable.deleteObserver(obj);
        }
    }
    public void release(){
        if(observable!=null){
            observable.deleteObservers();
        }
        observable=null;
        // Dropping the singleton reference makes the next getInstance create a new model with a
        // new observable.
        instance=null;
    }
}
