/*
 * Stand-in for classes of China Unicom's one-tap sign-in SDK (com.unicom.xiaowo.login) that the tree lacks;
 * no package registry serves that SDK (the tree holds part of it).
 * Own code, written from the in-tree SimHelper: the fallback adapter through the standard
 * android.telephony API. It answers for the default SIM (slot 0) only; another slot is unsupported.
 * Answers that need a permission the app lacks are null / false.
 */
package com.unicom.xiaowo.login.sms;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

@SuppressLint({"MissingPermission", "HardwareIds"})
public class DefaultSim implements ISim {
    private final Context context;

    public DefaultSim(Context context) {
        this.context = context;
    }

    @Override
    public String getName() {
        return "DefaultSim";
    }

    @Override
    public boolean isReady() {
        return telephony() != null;
    }

    private TelephonyManager telephony() {
        return context == null ? null : (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    private TelephonyManager forSlot(int slot) {
        TelephonyManager tm = telephony();
        if (slot != 0 || tm == null) {
            throw new UnsupportedException("slot " + slot + " not supported by " + getName());
        }
        return tm;
    }

    @Override
    public String getIMEI(int slot) {
        try {
            return forSlot(slot).getDeviceId();
        } catch (SecurityException e) {
            return null;
        }
    }

    @Override
    public String getIMSI(int slot) {
        try {
            return forSlot(slot).getSubscriberId();
        } catch (SecurityException e) {
            return null;
        }
    }

    @Override
    public String getNetworkOperator(int slot) {
        return forSlot(slot).getNetworkOperator();
    }

    @Override
    public String getSimOperator(int slot) {
        return forSlot(slot).getSimOperatorName();
    }

    @Override
    public String getSimSerialNumber(int slot) {
        try {
            return forSlot(slot).getSimSerialNumber();
        } catch (SecurityException e) {
            return null;
        }
    }

    @Override
    public int getSimState(int slot) {
        return forSlot(slot).getSimState();
    }

    @Override
    public long getSubId(int slot) {
        forSlot(slot);
        return 0;
    }

    @Override
    public boolean isDataConnectEnabled(int slot) {
        return forSlot(slot).getDataState() == TelephonyManager.DATA_CONNECTED;
    }

    @Override
    public boolean isNetworkRoaming(int slot) {
        return forSlot(slot).isNetworkRoaming();
    }

    @Override
    public boolean sendDataMessage(int slot, String destAddress, String scAddress, String data, PendingIntent sentIntent,
                                   PendingIntent deliveryIntent) {
        forSlot(slot);
        try {
            SmsManager.getDefault().sendDataMessage(destAddress, scAddress, (short) 0, data.getBytes(), sentIntent,
                    deliveryIntent);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    @Override
    public boolean sendTextMessage(int slot, String destAddress, String scAddress, String text, PendingIntent sentIntent,
                                   PendingIntent deliveryIntent) {
        forSlot(slot);
        try {
            SmsManager.getDefault().sendTextMessage(destAddress, scAddress, text, sentIntent, deliveryIntent);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
