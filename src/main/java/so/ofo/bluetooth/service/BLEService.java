/*
 * Bound service that gives same-process clients a binder exposing the service instance, through
 * which they reach the one BleOperationHandler it creates.
 */
package so.ofo.bluetooth.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.RequiresApi;

import so.ofo.bluetooth.operation.handler.BleOperationHandler;

@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
public class BLEService extends Service {

    private final BLEBinder binder = new BLEBinder();
    private final BleOperationHandler operation = new BleOperationHandler(null);

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Local binder whose getService returns the enclosing service directly, which works only when
     * client and service share a process.
     */
    public class BLEBinder extends Binder {
        public BLEService getService() {
            return BLEService.this;
        }
    }

    public BleOperationHandler getOperation() {
        return operation;
    }
}
