package com.zenvevel.ofopush;

import java.util.ArrayList;
import java.util.List;

/**
 * Notifies registered listeners about third push vendor tokens.
 */
public class OfoVendorPushManager {

    /**
     * Add and remove lock on this list; null listeners are never stored.
     */
    private List<OfoPushRegisterListener> listeners = new ArrayList<>();

    private static class OfoVendorPushManagerHolder {
        public static final OfoVendorPushManager INSTANCE = new OfoVendorPushManager();
    }

    private OfoVendorPushManager() {

    }

    public static OfoVendorPushManager getInstance() {
        return OfoVendorPushManagerHolder.INSTANCE;
    }

    /**
     * add {@link OfoPushRegisterListener} to push manager
     */
    public void addListener(OfoPushRegisterListener registerListener) {
        synchronized (listeners) {
            if (registerListener != null) {
                listeners.add(registerListener);
            }
        }
    }

    /**
     * remove {@link OfoPushRegisterListener}
     */
    public void removeListener(OfoPushRegisterListener registerListener) {
        synchronized (listeners) {
            if (registerListener != null) {
                listeners.remove(registerListener);
            }
        }
    }

    /**
     * notify vendor push token success
     */
    public void notifyListeners(int deviceType, String token) {
        // Iterates over a copy taken under the lock. If a listener throws, its error is dropped
        // and the listeners after it still get this token.
        List<OfoPushRegisterListener> snapshot;
        synchronized (listeners) {
            snapshot = new ArrayList<>(listeners);
        }
        for (OfoPushRegisterListener listener : snapshot) {
            try {
                listener.onRegistered(deviceType, token);
            } catch (Throwable throwable) {
                ;
            }
        }
    }
}
