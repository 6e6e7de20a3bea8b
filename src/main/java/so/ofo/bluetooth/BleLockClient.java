package so.ofo.bluetooth;

import android.content.Context;

import java.util.Observer;

/**
 * An older name of {@link BLEModule}, kept for the callers that still use it: register adds an
 * observer, release destroys the module.
 */
public class BleLockClient {

    private final Context context;

    private BleLockClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public static BleLockClient getInstance(Context context) {
        return new BleLockClient(context);
    }

    public BLEModule getModule() {
        return BLEModule.getInstance(context);
    }

    public void register(Observer observer) {
        getModule().addObserver(observer);
    }

    public void unregister(Observer observer) {
        getModule().removeObserver(observer);
    }

    public void release() {
        getModule().destroy();
    }
}
