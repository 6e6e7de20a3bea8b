/*
 * Observable whose notify overloads set the changed flag before delegating, so every notify call
 * reaches the registered observers, with each step logged at debug level.
 */
package so.ofo.bluetooth.observers;

import java.util.Observable;

import so.ofo.bluetooth.log.BLELogger;

public class BleLockObservable extends Observable {
    private final String tag=BleLockObservable.class.getSimpleName();

    @Override
    public void notifyObservers() {
        // The base class delivers nothing unless the flag is set, and it clears the flag after
        // each delivery.
        setChanged();
        super.notifyObservers();
        BLELogger.debug( "notifyObservers");
    }

    @Override
    public void notifyObservers(Object data) {
        setChanged();
        super.notifyObservers(data);
        BLELogger.debug( "notifyObservers:"+data);
    }

    @Override
    protected synchronized void setChanged() {
        super.setChanged();
        BLELogger.debug( "setChanged");
    }
}
