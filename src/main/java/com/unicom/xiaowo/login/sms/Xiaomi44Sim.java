/*
 * Adapts the ISim dual-SIM interface to Xiaomi phones on Android 4.4 (KitKat) through hidden
 * multi-SIM telephony classes reached by ReflectHelper. The constructor runs init once and stores
 * its verdict in _isInited. init first probes the hidden manager and SMS interface, then accepts
 * only a matching brand and the KITKAT SDK level. Each query calls checkInited, fetches the
 * manager again and invokes the per-slot method, wrapping any failure as UnsupportedException. SMS
 * is sent through the isms_msim service's Stub binder.
 */
package com.unicom.xiaowo.login.sms;

import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.os.IBinder;

import com.unicom.xiaowo.login.util.Logger;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;

public class Xiaomi44Sim implements ISim {
    /**
     * Compared as a substring of the lower-cased Build.BRAND, so "Xiaomi" and any brand string
     * containing "xiaomi" both pass.
     */
    private static final String BRAND = "xiaomi";
    private Context _context = null;
    /**
     * Written once by the constructor from init and read by checkInited and isReady.
     */
    private boolean _isInited = false;
    /**
     * Slot-to-LocalSimInfo map read by getSubId; a slot with no entry makes getSubId return -1000.
     */
    private HashMap _simMap = new HashMap();

    /**
     * One SIM's id and slot, both -1 until they are assigned.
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
     * Runs init immediately, so a failed probe leaves only isReady and getName usable without an
     * exception.
     */
    public Xiaomi44Sim(Context context) {
        this._context = context;
        this._isInited = init();
    }

    /**
     * Every public method's catch turns this RuntimeException into UnsupportedException.
     */
    private void checkInited() {
        if (!this._isInited) {
            throw new RuntimeException("Xiaomi 44Sim init failed");
        }
    }

    /**
     * Fetched anew on every call and never cached, so a missing class or method fails each call
     * separately.
     */
    private Object getTelephonyManagerEx() throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        return ReflectHelper.callStaticMethod(Class.forName("android.telephony.MSimTelephonyManager"), "getDefault", null, null);
    }

    /**
     * The probes run before the brand and SDK checks, so on a phone lacking the hidden classes the
     * catch logs failure whatever the brand. True needs both classes, a brand containing xiaomi
     * and SDK_INT equal to KITKAT (API 19).
     */
    private boolean init() {
        try {
            // Invoked only to throw if the manager or its getDefault method is missing; the result
            // is discarded.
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
     * The catch takes Throwable, so Errors from the reflected getDeviceId are wrapped too.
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
     * Catches only Exception, so an Error from getSubscriberId escapes unwrapped, while the
     * checkInited failure is still wrapped.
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
        return "Xiaomi44Sim";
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
     * Calls getSimOperatorName rather than a method named getSimOperator, so the result is that
     * method's value for the slot.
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
     * Returns -1000 when the map has no entry for slot i; otherwise it returns the stored mSimId.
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
            // A slot missing from the map gives -1000, and that value is what getDataState
            // receives.
            long subId = getSubId(i);
            // subId is autoboxed to Long; the lookup uses the primitive long parameter type.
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
     * Returns the init result and never throws, unlike the other methods.
     */
    @Override
    public boolean isReady() {
        return this._isInited;
    }

    /**
     * Gets the isms_msim binder from ServiceManager and converts it with
     * ISmsMSim$Stub.asInterface. It then calls sendData with the package name, the addresses, the
     * fixed int 1, the bytes, both intents and the slot last.
     */
    @Override
    public boolean sendDataMessage(int i, String destAddress, String scAddress, String data, PendingIntent sentIntent, PendingIntent deliveryIntent) {
        try {
            checkInited();
            // Negative slots return false before any service lookup; other slot values are not
            // range-checked here.
            if (i < 0) {
                return false;
            }
            // getBytes() uses the platform default charset to turn the string into the payload.
            ReflectHelper.callMethod(ReflectHelper.callStaticMethod(Class.forName("com.android.internal.telephony.msim.ISmsMSim$Stub"), "asInterface", new Class[]{IBinder.class}, new Object[]{ReflectHelper.callStaticMethod(Class.forName("android.os.ServiceManager"), "getService", new Class[]{String.class}, new Object[]{"isms_msim"})}), "sendData", new Class[]{String.class, String.class, String.class, Integer.TYPE, byte[].class, PendingIntent.class, PendingIntent.class, Integer.TYPE}, new Object[]{this._context.getPackageName(), destAddress, scAddress, Integer.valueOf(1), data.getBytes(), sentIntent, deliveryIntent, Integer.valueOf(i)});
            // Returning true shows only that sendData returned without throwing.
            return true;
        } catch (Throwable th) {
            throw new UnsupportedException("Exception: " + th);
        }
    }

    /**
     * Same lookup as sendDataMessage, but sendText takes the text String directly and has no fixed
     * int argument.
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
