package so.ofo.labofo.presenters.unlock;

/**
 * Passes the unlock stage a task starts (LockUtils.UNLOCK_BY_*) on to the view as a tip, until
 * the presenter stops it; retry lets tips through again.
 */
public class BluetoothController {

    public interface UnlockTipListener {
        void onTip(int tip);
    }

    private final UnlockTipListener listener;
    private boolean stopped;

    public BluetoothController(UnlockTipListener listener) {
        this.listener = listener;
    }

    void onStage(int stage) {
        if (!stopped) {
            listener.onTip(stage);
        }
    }

    public void stop() {
        stopped = true;
    }

    public void retry() {
        stopped = false;
    }
}
