/*
 * Each getInstance call returns a new wrapper that holds only the application context. Every
 * method fetches the module again through BLEModule.getInstance and forwards one call, so the
 * wrapper adds no state or ordering of its own.
 */
package so.ofo.bluetooth;

import android.content.Context;

import java.util.Observer;

/**
 * An older name of {@link BLEModule}, handed to the unlock task: each call goes to the module.
 */
public class BluetoothHelper {

    private final Context context;

    private BluetoothHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public static BluetoothHelper getInstance(Context context) {
        return new BluetoothHelper(context);
    }

    public BLEModule getModule() {
        return BLEModule.getInstance(context);
    }

    public void addObserver(Observer observer) {
        getModule().addObserver(observer);
    }

    public void removeObserver(Observer observer) {
        getModule().removeObserver(observer);
    }

    public void unlock(BLEOrder order) {
        // The order is passed on unchanged; the wrapper builds and checks nothing.
        getModule().unlockOrder(order);
    }

    public void connect(BLEOrder order) {
        getModule().connect(order);
    }

    public void stop() {
        getModule().stop();
    }

    public void destroy() {
        getModule().destroy();
    }
}
