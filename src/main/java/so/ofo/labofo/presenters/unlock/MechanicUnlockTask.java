/*
 * Starts a network unlock through TcpUnlockPresenter, whose view and flow calls an
 * UnlockViewBridge forwards to the dialog and its presenter, after reporting the network stage to
 * the shared controller.
 */
package so.ofo.labofo.presenters.unlock;

import so.ofo.labofo.contract.unlock.UnlockContract;
import so.ofo.labofo.utils.inner.LockUtils;

/**
 * Network (GSM) stage of StandardUnlockPresenter: runs TcpUnlockPresenter.
 */
public class MechanicUnlockTask {

    private final TcpUnlockPresenter tcp;
    private final BluetoothController controller;

    public MechanicUnlockTask(UnlockContract.UnlockView view, UnlockContract.IUnlockCallback callback,
                              BluetoothController controller) {
        this.controller = controller;
        UnlockViewBridge bridge = new UnlockViewBridge(view, callback);
        this.tcp = new TcpUnlockPresenter(bridge, bridge);
    }

    public void start() {
        // If the controller has been stopped, this tip is dropped, yet the TCP unlock still runs.
        controller.onStage(LockUtils.UNLOCK_BY_NETWORK);
        tcp.startTcpUnlock();
    }
}
