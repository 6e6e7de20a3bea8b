/*
 * Adapts the ISim dual-SIM interface to vivo phones running Android 4.4 (KitKat) by calling hidden
 * multi-SIM telephony classes through ReflectHelper. The constructor runs init once. init checks
 * brand and SDK level, probes for the hidden manager and SMS interface, and records each inserted
 * SIM's id in _simMap, keyed by slot. Every query then calls checkInited, fetches the manager
 * again and invokes the matching per-slot method. Any failure, including a failed init, is
 * rethrown as UnsupportedException. SMS is sent through the isms_msim service's Stub binder, and
 * getSubId reads only from the map that init filled.
 */
package com.unicom.xiaowo.login.sms;

import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.os.IBinder;

import com.unicom.xiaowo.login.util.Logger;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.List;

public class Vivo44Sim implements ISim {
    /**
     * Matched as a substring of the lower-cased Build.BRAND. For example, a brand string "VIVO"
     * lower-cases to "vivo" and passes, and so does any longer brand that contains it.
     */
    private static final String BRAND = "vivo";
    private Context _context = null;
    /**
     * Set once in the constructor from init and never changed afterwards; checkInited and isReady
     * both read it.
     */
    private boolean _isInited = false;
    /**
     * Maps a slot number (boxed Integer) to the LocalSimInfo read for that slot. It is filled only
     * by init and read only by getSubId, so two records with the same slot keep only the last one.
     */
    private HashMap _simMap = new HashMap();

    /**
     * Holds the id and slot read by reflection from one platform SIM record; -1 marks a value that
     * has not been read.
     */
    private static class LocalSimInfo {
        public long mSimId = -1;
        public int mSlot = -1;

        private LocalSimInfo() {
        }

        @Override
        public String toString() {
            return "SimId: " + this.mSimId + " SimSlot: " + this.mSlot;
        }
    }

    /**
     * The whole probe runs here, so after a failed init only isReady and getName work, and every
     * other call throws.
     */
    public Vivo44Sim(Context context) {
        this._context = context;
        this._isInited = init();
    }

    /**
     * The RuntimeException thrown here is caught by each public method's own catch and rethrown as
     * UnsupportedException carrying this message in its text.
     */
    private void checkInited() {
        if (!this._isInited) {
            throw new RuntimeException("vivo 44Sim init failed");
        }
    }

    /**
     * Looks up the hidden manager by class name on every call with nothing cached, so a missing
     * class surfaces as ClassNotFoundException each time.
     */
    private Object getTelephonyManagerEx() throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        return ReflectHelper.callStaticMethod(Class.forName("android.telephony.MSimTelephonyManager"), "getDefault", null, null);
    }

    /**
     * Returns true only when the brand matches, SDK_INT equals KITKAT (API 19), both hidden
     * classes load and the inserted-SIM list is non-empty. Every other outcome, including any
     * thrown error, logs a failure and returns false.
     */
    private boolean init() {
        try {
            if (!Build.BRAND.toLowerCase().contains(BRAND)) {
                Logger.log(getName() + " init Fail");
                return false;
            } else if (Build.VERSION.SDK_INT != Build.VERSION_CODES.KITKAT) {
                Logger.log(getName() + " init Fail");
                return false;
            } else {
                // Called only so that it throws if the manager class or its getDefault method is
                // absent; the result is discarded.
                getTelephonyManagerEx();
                Class.forName("com.android.internal.telephony.msim.ISmsMSim");
                // Reads the inserted-SIM list through Telephony$SIMInfo using this object's
                // Context. If the list is null, the loop below throws and the catch returns false.
                List simInfoList = (List) ReflectHelper.callStaticMethod(Class.forName("android.provider.Telephony$SIMInfo"), "getInsertedSIMList", new Class[]{Context.class}, new Object[]{this._context});
                for (Object obj : simInfoList) {
                    LocalSimInfo simInfo = new LocalSimInfo();
                    // The reflected values are cast to Long and Integer, so the fields must hold
                    // those boxed types or the cast throws and init fails.
                    simInfo.mSimId = ((Long) ReflectHelper.getFieldValue(obj, "mSimId", Integer.valueOf(-1))).longValue();
                    simInfo.mSlot = ((Integer) ReflectHelper.getFieldValue(obj, "mSlot", Integer.valueOf(-1))).intValue();
                    Logger.log("[SUBINFO] " + simInfo);
                    // Keyed by slot, so a later getSubId(slot) returns the mSimId stored here.
                    this._simMap.put(Integer.valueOf(simInfo.mSlot), simInfo);
                }
                // Checked after the loop so that an empty list, which adds nothing to the map,
                // still makes init fail.
                if (simInfoList == null || simInfoList.isEmpty()) {
                    Logger.log(getName() + " init Fail");
                    return false;
                }
                Logger.log(getName() + " init OK");
                return true;
            }
        } catch (Throwable e) {
            Logger.log(getName() + " init Fail");
            return false;
        }
    }

    /**
     * Passes the slot index as an int to getDeviceId. Because the catch takes Throwable, even an
     * Error from the reflected call is wrapped as UnsupportedException.
     */
    @Override
    public String getIMEI(int i) {
        try {
            checkInited();
            return (String) ReflectHelper.callMethod(getTelephonyManagerEx(), "getDeviceId", new Class[]{Integer.TYPE}, new Object[]{Integer.valueOf(i)});
        } catch (Throwable e) {
            throw new UnsupportedException("Exception: " + e);
        }
    }

    /**
     * This method catches only Exception, so an Error from the reflected call propagates
     * unwrapped. The RuntimeException from checkInited is still wrapped.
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
        return "Vivo44Sim";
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
     * The reflected method is getSimOperatorName, not getSimOperator, so the value is whatever
     * that method reports for the slot.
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
        } catch (Throwable e) {
            throw new UnsupportedException("Exception: " + e);
        }
    }

    @Override
    public int getSimState(int i) {
        try {
            checkInited();
            return ((Integer) ReflectHelper.callMethod(getTelephonyManagerEx(), "getSimState", new Class[]{Integer.TYPE}, new Object[]{Integer.valueOf(i)})).intValue();
        } catch (Throwable e) {
            throw new UnsupportedException("Exception: " + e);
        }
    }

    /**
     * Returns the id that init stored for slot i, or -1000 when the slot has no entry. For
     * example, slot 1 on a phone whose list held only slot 0 returns -1000.
     */
    @Override
    public long getSubId(int i) {
        try {
            checkInited();
            LocalSimInfo simInfo = (LocalSimInfo) this._simMap.get(Integer.valueOf(i));
            return simInfo == null ? -1000 : simInfo.mSimId;
        } catch (Throwable e) {
            throw new UnsupportedException("Exception: " + e);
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
            // getDataState receives the sub id, not the slot, as a primitive long; a slot with no
            // map entry sends -1000.
            long subId = getSubId(i);
            return ((Integer) ReflectHelper.callMethod(getTelephonyManagerEx(), "getDataState", new Class[]{Long.TYPE}, new Object[]{Long.valueOf(subId)})).intValue() == 2;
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
     * Reports the init result without throwing, so callers can test it before using the methods
     * that throw.
     */
    @Override
    public boolean isReady() {
        return this._isInited;
    }

    /**
     * Resolves the isms_msim binder through ServiceManager.getService and wraps it with
     * ISmsMSim$Stub.asInterface. It then invokes sendData with the caller's package name, the
     * message bytes and the slot as the last argument.
     */
    @Override
    public boolean sendDataMessage(int i, String destAddress, String scAddress, String data, PendingIntent sentIntent, PendingIntent deliveryIntent) {
        try {
            checkInited();
            // A negative slot returns false without reaching the service; non-negative slots are
            // passed on unchecked.
            if (i < 0) {
                return false;
            }
            // data.getBytes() encodes the text with the platform default charset, and the int
            // argument fixed at 1 is passed exactly as given.
            ReflectHelper.callMethod(ReflectHelper.callStaticMethod(Class.forName("com.android.internal.telephony.msim.ISmsMSim$Stub"), "asInterface", new Class[]{IBinder.class}, new Object[]{ReflectHelper.callStaticMethod(Class.forName("android.os.ServiceManager"), "getService", new Class[]{String.class}, new Object[]{"isms_msim"})}), "sendData", new Class[]{String.class, String.class, String.class, Integer.TYPE, byte[].class, PendingIntent.class, PendingIntent.class, Integer.TYPE}, new Object[]{this._context.getPackageName(), destAddress, scAddress, Integer.valueOf(1), data.getBytes(), sentIntent, deliveryIntent, Integer.valueOf(i)});
            // True means only that the reflected call returned without throwing.
            return true;
        } catch (Throwable e) {
            throw new UnsupportedException("Exception: " + e);
        }
    }

    /**
     * Takes the same service path as sendDataMessage but calls sendText, passing the text as a
     * String with no fixed int before the intents.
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
        } catch (Throwable e) {
            throw new UnsupportedException("Exception: " + e);
        }
    }
}
