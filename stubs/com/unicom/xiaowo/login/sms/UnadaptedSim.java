/*
 * Stand-in for classes of China Unicom's one-tap sign-in SDK (com.unicom.xiaowo.login) that the tree lacks;
 * no package registry serves that SDK (the tree holds part of it).
 * Own code, written from the in-tree SimHelper, which tries an adapter only when isReady(): this is the common
 * part of the Android-version / phone-maker dual-SIM adapters that the stand-in does not adapt, so they are never
 * ready and every query throws UnsupportedException (SimHelper then falls back to DefaultSim).
 */
package com.unicom.xiaowo.login.sms;

import android.app.PendingIntent;

abstract class UnadaptedSim implements ISim {
    private final String name;

    UnadaptedSim(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean isReady() {
        return false;
    }

    private UnsupportedException unsupported() {
        return new UnsupportedException(getName() + " is not adapted");
    }

    @Override
    public String getIMEI(int slot) {
        throw unsupported();
    }

    @Override
    public String getIMSI(int slot) {
        throw unsupported();
    }

    @Override
    public String getNetworkOperator(int slot) {
        throw unsupported();
    }

    @Override
    public String getSimOperator(int slot) {
        throw unsupported();
    }

    @Override
    public String getSimSerialNumber(int slot) {
        throw unsupported();
    }

    @Override
    public int getSimState(int slot) {
        throw unsupported();
    }

    @Override
    public long getSubId(int slot) {
        throw unsupported();
    }

    @Override
    public boolean isDataConnectEnabled(int slot) {
        throw unsupported();
    }

    @Override
    public boolean isNetworkRoaming(int slot) {
        throw unsupported();
    }

    @Override
    public boolean sendDataMessage(int slot, String destAddress, String scAddress, String data, PendingIntent sentIntent,
                                   PendingIntent deliveryIntent) {
        throw unsupported();
    }

    @Override
    public boolean sendTextMessage(int slot, String destAddress, String scAddress, String text, PendingIntent sentIntent,
                                   PendingIntent deliveryIntent) {
        throw unsupported();
    }
}
