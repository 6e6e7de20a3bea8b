/*
 * Wraps a BLEUnlockPresenter so its results reach the unlock dialog and its presenter through an
 * UnlockViewBridge; start reports the Bluetooth stage to the shared BluetoothController before the
 * unlock begins, and stop detaches the presenter's lock observer.
 */
package so.ofo.labofo.presenters.unlock;

import so.ofo.bluetooth.BLEModule;
import so.ofo.labofo.adt.UnfinishedInfoV2;
import so.ofo.labofo.contract.unlock.UnlockContract;
import so.ofo.labofo.utils.inner.LockUtils;

/**
 * Bluetooth stage of StandardUnlockPresenter: runs BLEUnlockPresenter for the order.
 */
public class BluetoothUnlockTask {

    private final BLEUnlockPresenter ble;
    private final BluetoothController controller;

    public BluetoothUnlockTask(UnlockContract.UnlockView view, UnlockContract.IUnlockCallback callback,
                               BluetoothController controller, BLEModule module, UnfinishedInfoV2 unfinishedInfo) {
        this.controller = controller;
        UnlockViewBridge bridge = new UnlockViewBridge(view, callback);
        // The single bridge is passed twice, serving as both the view and the flow callback of the
        // Bluetooth presenter.
        this.ble = new BLEUnlockPresenter(bridge, bridge, module, unfinishedInfo);
    }

    public void start() {
        // The tip goes out first; a stopped controller drops it, but the Bluetooth unlock below
        // still starts.
        controller.onStage(LockUtils.UNLOCK_BY_BLUETOOTH);
        ble.startUnlock();
    }

    public void stop() {
        // BLEUnlockPresenter.removeBleObserver removes its lock observer
        ble.removeBleObserver();
    }
}
