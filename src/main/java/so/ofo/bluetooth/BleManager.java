/*
 * Each getInstance call builds a new wrapper. Every method looks up the module through
 * BLEModule.getInstance and forwards to it, so the wrapper keeps no observer state itself.
 */
package so.ofo.bluetooth;

import android.content.Context;

import java.util.Observer;

/**
 * An older name of {@link BLEModule}: registerObserver adds an observer to the module.
 */
public class BleManager {

    private final Context context;

    /**
     * Keeps only the application context, so the wrapper holds no activity.
     */
    private BleManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static BleManager getInstance(Context context) {
        return new BleManager(context);
    }

    public BLEModule getModule() {
        return BLEModule.getInstance(context);
    }

    public void registerObserver(Observer observer) {
        getModule().addObserver(observer);
    }

    public void unregisterObserver(Observer observer) {
        getModule().removeObserver(observer);
    }
}
