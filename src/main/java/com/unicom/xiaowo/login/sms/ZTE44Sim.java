/*
 * Adapts the ISim dual-SIM interface to ZTE phones on Android 4.4 (KitKat) by reflecting into
 * hidden multi-SIM telephony classes through ReflectHelper. init runs once from the constructor:
 * it probes the hidden manager and SMS interface, then requires a matching brand and the KITKAT
 * SDK level, and stores the result in _isInited. Each query calls checkInited, re-fetches the
 * manager and invokes a per-slot method, rethrowing any failure as UnsupportedException. Messages
 * go out through the isms_msim service's Stub binder.
 */
package com.unicom.xiaowo.login.sms;

import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.os.IBinder;

import com.unicom.xiaowo.login.util.Logger;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;

public class ZTE44Sim implements ISim {
    /**
     * Checked as a substring of the lower-cased Build.BRAND, so "ZTE" and any brand string
     * containing "zte" match.
     */
    private static final String BRAND = "zte";
    private Context _context = null;
    /**
     * Assigned once in the constructor from init and read by checkInited and isReady.
     */
    private boolean _isInited = false;
    /**
     * Maps a slot number to its LocalSimInfo for getSubId, which returns -1000 for any slot with
     * no entry.
     */
    private HashMap _simMap = new HashMap();

    /**
     * A SIM's id and slot, initialised to -1 by the constructor.
     */
    private static class LocalSimInfo {
        public long mSimId;
        public int mSlot;

        private LocalSimInfo() {
            this.mSimId = -1;
            this.mSlot = -1;
        }
    }

    /**
     * The probe happens here, so after failure only isReady and getName avoid throwing.
     */
    public ZTE44Sim(Context context) {
        this._context = context;
        this._isInited = init();
    }

    /**
     * The RuntimeException thrown here is caught by the calling method and rethrown as
     * UnsupportedException.
     */
    private void checkInited() {
        if (!this._isInited) {
            throw new RuntimeException("ZTE 44Sim init failed");
        }
    }

    /**
     * Looked up on every call with no caching, so a missing class fails each call on its own.
     */
    private Object getTelephonyManagerEx() throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        return ReflectHelper.callStaticMethod(Class.forName("android.telephony.MSimTelephonyManager"), "getDefault", null, null);
    }

    /**
     * The reflective probes come before the brand and SDK checks, and any throw from them goes to
     * the catch and returns false. Success requires both classes to load, a brand containing zte
     * and SDK_INT equal to KITKAT (API 19).
     */
    private boolean init() {
        try {
            // The returned manager is discarded; the call only checks that it can be obtained.
            getTelephonyManagerEx();
            Class.forName("com.android.internal.telephony.msim.ISmsMSim");
            if (!Build.BRAND.toLowerCase().contains(BRAND)) {
                Logger.log(getName() + " init Fail");
                return false;
            } else if (Build.VERSION.SDK_INT != Build.VERSION_CODES.KITKAT) {
                Logger.log(getName() + " init Fail");
                return false;
            } else {
                Logger.log(getName() + " init OK");
                return true;
            }
        } catch (Throwable th) {
            Logger.log(getName() + " init Fail");
            return false;
        }
    }

    /**
     * Catching Throwable here wraps Errors as well as Exceptions from getDeviceId.
     */
    @Override
    public String getIMEI(int i) {
        try {
            checkInited();
            return (String) ReflectHelper.callMethod(getTelephonyManagerEx(), "getDeviceId", new Class[]{Integer.TYPE}, new Object[]{Integer.valueOf(i)});
        } catch (Throwable th) {
            throw new UnsupportedException("Exception: " + th);
        }
    }

    /**
     * Only Exception is caught, so Errors from getSubscriberId are not wrapped, though the
     * checkInited failure is.
     */
    @Override
    public String getIMSI(int i) {
        try {
            checkInited();
            return (String) ReflectHelper.callMethod(getTelephonyManagerEx(), "getSubscriberId", new Class[]{Integer.TYPE}, new Object[]{Integer.valueOf(i)});
        } catch (Exception e) {
            throw new UnsupportedException("Exception: " + e);
        }
    }

    @Override
    public String getName() {
        return "ZTE44Sim";
    }

    @Override
    public String getNetworkOperator(int i) {
        try {
            checkInited();
            return (String) ReflectHelper.callMethod(getTelephonyManagerEx(), "getNetworkOperator", new Class[]{Integer.TYPE}, new Object[]{Integer.valueOf(i)});
        } catch (Exception e) {
            throw new UnsupportedException("Exception: " + e);
        }
    }

    /**
     * The reflected method is getSimOperatorName, so the result is that method's value rather than
     * one from a getSimOperator call.
     */
    @Override
    public String getSimOperator(int i) {
        try {
            checkInited();
            return (String) ReflectHelper.callMethod(getTelephonyManagerEx(), "getSimOperatorName", new Class[]{Integer.TYPE}, new Object[]{Integer.valueOf(i)});
        } catch (Exception e) {
            throw new UnsupportedException("Exception: " + e);
        }
    }

    @Override
    public String getSimSerialNumber(int i) {
        try {
            checkInited();
            return (String) ReflectHelper.callMethod(getTelephonyManagerEx(), "getSimSerialNumber", new Class[]{Integer.TYPE}, new Object[]{Integer.valueOf(i)});
        } catch (Throwable th) {
            throw new UnsupportedException("Exception: " + th);
        }
    }

    @Override
    public int getSimState(int i) {
        try {
            checkInited();
            return ((Integer) ReflectHelper.callMethod(getTelephonyManagerEx(), "getSimState", new Class[]{Integer.TYPE}, new Object[]{Integer.valueOf(i)})).intValue();
        } catch (Throwable th) {
            throw new UnsupportedException("Exception: " + th);
        }
    }

    /**
     * Reads the map for slot i and returns -1000 when no entry exists; otherwise it returns the
     * stored mSimId.
     */
    @Override
    public long getSubId(int i) {
        try {
            checkInited();
            LocalSimInfo simInfo = (LocalSimInfo) this._simMap.get(Integer.valueOf(i));
            return simInfo == null ? -1000 : simInfo.mSimId;
        } catch (Throwable th) {
            throw new UnsupportedException("Exception: " + th);
        }
    }

    @Override
    public boolean isDataConnectEnabled(int i) {
        try {
            checkInited();
            // 5: SIM ready; 2: data connected
            if (getSimState(i) != 5) {
                return false;
            }
            // For a slot absent from the map, -1000 is what getDataState is asked about.
            long subId = getSubId(i);
            // subId is declared as the primitive long parameter; the boxed value is unwrapped on invoke.
            return ((Integer) ReflectHelper.callMethod(getTelephonyManagerEx(), "getDataState", new Class[]{Long.TYPE}, new Object[]{subId})).intValue() == 2;
        } catch (Exception e) {
            throw new UnsupportedException("Exception: " + e);
        }
    }

    @Override
    public boolean isNetworkRoaming(int i) {
        try {
            checkInited();
            return ((Boolean) ReflectHelper.callMethod(getTelephonyManagerEx(), "isNetworkRoaming", new Class[]{Integer.TYPE}, new Object[]{Integer.valueOf(i)})).booleanValue();
        } catch (Exception e) {
            throw new UnsupportedException("Exception: " + e);
        }
    }

    /**
     * Never throws; it just returns whether init succeeded.
     */
    @Override
    public boolean isReady() {
        return this._isInited;
    }

    /**
     * Obtains the isms_msim binder via ServiceManager and ISmsMSim$Stub.asInterface. It invokes
     * sendData with the package name, the addresses, the fixed int 1, the encoded bytes, both
     * intents and the slot last.
     */
    @Override
    public boolean sendDataMessage(int i, String destAddress, String scAddress, String data, PendingIntent sentIntent, PendingIntent deliveryIntent) {
        try {
            checkInited();
            // Returns false for negative slots before looking up the service; higher values are
            // passed through as given.
            if (i < 0) {
                return false;
            }
            // The payload is data.getBytes(), so the platform default charset decides the
            // encoding.
            ReflectHelper.callMethod(ReflectHelper.callStaticMethod(Class.forName("com.android.internal.telephony.msim.ISmsMSim$Stub"), "asInterface", new Class[]{IBinder.class}, new Object[]{ReflectHelper.callStaticMethod(Class.forName("android.os.ServiceManager"), "getService", new Class[]{String.class}, new Object[]{"isms_msim"})}), "sendData", new Class[]{String.class, String.class, String.class, Integer.TYPE, byte[].class, PendingIntent.class, PendingIntent.class, Integer.TYPE}, new Object[]{this._context.getPackageName(), destAddress, scAddress, Integer.valueOf(1), data.getBytes(), sentIntent, deliveryIntent, Integer.valueOf(i)});
            // True only signals that the reflected sendData call did not throw.
            return true;
        } catch (Throwable th) {
            throw new UnsupportedException("Exception: " + th);
        }
    }

    /**
     * Follows the sendDataMessage lookup but invokes sendText, passing the String itself and no
     * fixed int argument.
     */
    @Override
    public boolean sendTextMessage(int i, String destAddress, String scAddress, String text, PendingIntent sentIntent, PendingIntent deliveryIntent) {
        try {
            checkInited();
            if (i < 0) {
                return false;
            }
            ReflectHelper.callMethod(ReflectHelper.callStaticMethod(Class.forName("com.android.internal.telephony.msim.ISmsMSim$Stub"), "asInterface", new Class[]{IBinder.class}, new Object[]{ReflectHelper.callStaticMethod(Class.forName("android.os.ServiceManager"), "getService", new Class[]{String.class}, new Object[]{"isms_msim"})}), "sendText", new Class[]{String.class, String.class, String.class, String.class, PendingIntent.class, PendingIntent.class, Integer.TYPE}, new Object[]{this._context.getPackageName(), destAddress, scAddress, text, sentIntent, deliveryIntent, Integer.valueOf(i)});
            return true;
        } catch (Throwable th) {
            throw new UnsupportedException("Exception: " + th);
        }
    }
}
