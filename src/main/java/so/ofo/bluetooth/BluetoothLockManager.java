package so.ofo.bluetooth;

import android.content.Context;

import java.util.Observer;

import so.ofo.bluetooth.constants.LockType;

/**
 * An older name of {@link BLEModule}: connect adds the observer; setLockInfo and unlock build a
 * {@link BLEOrder} (address = mac, key = token, version from the lock type) and send it through
 * BLEModule.unlockOrder.
 */
public class BluetoothLockManager {

    private static BluetoothLockManager instance;

    private final Context context;
    private int type;
    private String token;
    private String mac;

    private BluetoothLockManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized BluetoothLockManager getInstance(Context context) {
        if (instance == null) {
            instance = new BluetoothLockManager(context);
        }
        return instance;
    }

    public void connect(Observer observer) {
        BLEModule.getInstance(context).addObserver(observer);
    }

    public void setLockInfo(int type, String token, String mac) {
        this.type = type;
        this.token = token;
        this.mac = mac;
    }

    public void unlock(Observer observer) {
        BLEModule module = BLEModule.getInstance(context);
        module.addObserver(observer);
        BLEOrder order = new BLEOrder();
        order.setType(type);
        order.setKey(token);
        order.setVersion(LockType.getVersionForType(type));
        order.setAddress(mac);
        module.unlockOrder(order);
    }
}
