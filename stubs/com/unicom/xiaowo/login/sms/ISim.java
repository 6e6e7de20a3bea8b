/*
 * Stand-in for classes of China Unicom's one-tap sign-in SDK (com.unicom.xiaowo.login) that the tree lacks;
 * no package registry serves that SDK (the tree holds part of it).
 * Own code, written from the in-tree SIM adapters (MTK44Sim, Vivo44Sim, ...) that implement it and
 * SimHelper that calls them: the per-slot SIM facts and SMS sending one phone maker's API gives.
 * UnsupportedException says an adapter cannot answer on this device.
 */
package com.unicom.xiaowo.login.sms;

import android.app.PendingIntent;

public interface ISim {
    class UnsupportedException extends RuntimeException {
        public UnsupportedException(String message) {
            super(message);
        }
    }

    String getName();

    boolean isReady();

    String getIMEI(int slot);

    String getIMSI(int slot);

    String getNetworkOperator(int slot);

    String getSimOperator(int slot);

    String getSimSerialNumber(int slot);

    int getSimState(int slot);

    long getSubId(int slot);

    boolean isDataConnectEnabled(int slot);

    boolean isNetworkRoaming(int slot);

    boolean sendDataMessage(int slot, String destAddress, String scAddress, String data, PendingIntent sentIntent,
                            PendingIntent deliveryIntent);

    boolean sendTextMessage(int slot, String destAddress, String scAddress, String text, PendingIntent sentIntent,
                            PendingIntent deliveryIntent);
}
