package com.zenvevel.ofopush;

/**
 * Receives each vendor token passed to OfoVendorPushManager.notifyListeners.
 */
public interface OfoPushRegisterListener {

    /**
     * push callback on register success
     * @param deviceType the third push device type
     * @param token vendor push token
     */
    void onRegistered(int deviceType, String token);
}
