package so.ofo.bluetooth.operation.handler;

import so.ofo.bluetooth.BLEController;

/**
 * What BLEService hands out to a bound client: the controller that runs lock orders, or null when
 * none was given (BLEService creates it with null; the app drives locks through BLEModule).
 */
public class BleOperationHandler {

    private final BLEController controller;

    public BleOperationHandler(BLEController controller) {
        this.controller = controller;
    }

    public BLEController getController() {
        return controller;
    }
}
