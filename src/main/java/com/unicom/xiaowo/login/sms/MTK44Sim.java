/*
 * Reads per-slot SIM and network details and sends SMS on dual-SIM devices that expose the
 * MediaTek telephony extension, reaching every platform class by reflection through ReflectHelper.
 * The constructor runs init once. Every other method except getName and isReady calls checkInited
 * first, so a failed init makes them all unusable. A successful init also records the inserted
 * SIMs' slot-to-id pairs. Per-slot queries fetch the extension singleton afresh and pass it the
 * slot index. Any failure, including a failed init, surfaces as ISim.UnsupportedException, which
 * SimHelper's fallback catches so it can move on to another implementation.
 */
package com.unicom.xiaowo.login.sms;

import android.app.PendingIntent;
import android.content.Context;
import android.os.IBinder;
import android.telephony.TelephonyManager;

import com.unicom.xiaowo.login.util.Logger;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.List;

public class MTK44Sim implements ISim {

    /**
     * Slot-to-id pair copied from one entry of the inserted-SIM list during init; getSubId reads
     * mSimId back by slot.
     */
    private static class LocalSimInfo {
        public long mSimId;

        public int mSlot;

        @Override
        public String toString() {
            return "simId:" + this.mSimId + "\nslot:" + this.mSlot;
        }
    }

    private Context _context;
    /**
     * Result of init, set once in the constructor and never changed, so a device without the
     * extension stays unusable for this instance.
     */
    private boolean _isInited;
    /**
     * Maps the boxed Integer slot to LocalSimInfo; getSubId looks up with the same boxed int, so
     * the keys match. Only init fills it, and a repeated slot would keep the last entry.
     */
    private HashMap _simMap = new HashMap();

    public MTK44Sim(Context context) {
        _context = context;
        _isInited = init();
    }

    private void checkInited() {
        if (!_isInited) {
            throw new RuntimeException("MTK44Sim init failed");
        }
    }

    /**
     * Looks the extension class up by name and returns its getDefault singleton; it throws when
     * the class or method is absent, which is how init detects support.
     */
    private Object getTelephonyManagerEx() throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Class clazz = Class.forName("com.mediatek.telephony.TelephonyManagerEx");
        return ReflectHelper.callStaticMethod(clazz, "getDefault", null, null);
    }

    /**
     * Returns true only if the extension loads, the inserted-SIM list can be read and every
     * entry's fields are copied. Any Throwable, including a null list or a failed cast, is logged
     * and yields false. Entries already put in _simMap before such a failure stay there, but
     * checkInited then rejects every call.
     */
    private boolean init() {
        boolean result = false;

        try {
            // fails when the MediaTek telephony extension is missing
            getTelephonyManagerEx();

            Class clazz = Class.forName("android.provider.Telephony$SIMInfo");
            List simlist = (List) ReflectHelper.callStaticMethod(clazz, "getInsertedSIMList", new Class[]{Context.class}, new Object[]{_context});
            for (Object siminfo : simlist) {
                LocalSimInfo simInfo = new LocalSimInfo();
                // Keyed by slot so getSubId(slot) finds this SIM's id; an empty list still counts
                // as a successful init with an empty map.
                simInfo.mSimId = (Long) ReflectHelper.getFieldValue(siminfo, "mSimId", -1);
                simInfo.mSlot = (Integer) ReflectHelper.getFieldValue(siminfo, "mSlot", -1);
                Logger.log("[MTK44.SIM] " + simInfo);
                _simMap.put(simInfo.mSlot, simInfo);
            }

            Logger.log(getName() + " init OK");
            result = true;
        } catch (Throwable e) {
            Logger.log(getName() + " init Fail");
        }
        return result;
    }

    @Override
    public String getIMEI(int slot) {
        try {
            // checkInited throws a plain RuntimeException; the catch below turns it, like any
            // reflection failure, into UnsupportedException.
            checkInited();
            Object tmEx = getTelephonyManagerEx();
            String imei = (String) ReflectHelper.callMethod(tmEx, "getDeviceId", new Class[]{int.class}, new Object[]{slot});
            return imei;
        } catch (Throwable e) {
            throw new ISim.UnsupportedException("Exception: " + e);
        }
    }

    @Override
    public String getIMSI(int slot) {
        try {
            checkInited();
            Object tmEx = getTelephonyManagerEx();
            String imsi = (String) ReflectHelper.callMethod(tmEx, "getSubscriberId", new Class[]{int.class}, new Object[]{slot});
            return imsi;
        } catch (Exception e) {
            throw new ISim.UnsupportedException("Exception: " + e);
        }
    }

    @Override
    public String getName() {
        return "MTK44Sim";
    }

    @Override
    public String getNetworkOperator(int slot) {
        try {
            checkInited();
            Object tmEx = getTelephonyManagerEx();
            String operator = (String) ReflectHelper.callMethod(tmEx, "getNetworkOperator", new Class[]{int.class}, new Object[]{slot});
            return operator;
        } catch (Exception e) {
            throw new ISim.UnsupportedException("Exception: " + e);
        }
    }

    @Override
    public String getSimOperator(int slot) {
        try {
            checkInited();
            Object tmEx = getTelephonyManagerEx();
            String operatorName = (String) ReflectHelper.callMethod(tmEx, "getSimOperatorName", new Class[]{int.class}, new Object[]{slot});
            return operatorName;
        } catch (Exception e) {
            throw new ISim.UnsupportedException("Exception: " + e);
        }
    }

    @Override
    public String getSimSerialNumber(int slot) {
        try {
            checkInited();
            Object tmEx = getTelephonyManagerEx();
            String serialNumber = (String) ReflectHelper.callMethod(tmEx, "getSimSerialNumber", new Class[]{int.class}, new Object[]{slot});
            return serialNumber;
        } catch (Throwable e) {
            throw new ISim.UnsupportedException("Exception: " + e);
        }
    }

    @Override
    public int getSimState(int slot) {
        try {
            checkInited();
            Object tmEx = getTelephonyManagerEx();
            // The Integer result is unboxed to int; a null result would throw here and be wrapped
            // like any other failure.
            int state = (Integer) ReflectHelper.callMethod(tmEx, "getSimState", new Class[]{int.class}, new Object[]{slot});
            return state;
        } catch (Throwable e) {
            throw new ISim.UnsupportedException("Exception: " + e);
        }
    }

    @Override
    public long getSubId(int slot) {
        try {
            checkInited();
            LocalSimInfo simInfo = (LocalSimInfo) _simMap.get(slot);
            // -1000L marks a slot with no map entry, e.g. slot 1 on a device where
            // getInsertedSIMList reported only slot 0.
            return simInfo == null ? -1000L : simInfo.mSimId;
        } catch (Throwable e) {
            throw new ISim.UnsupportedException("Exception: " + e);
        }
    }

    @Override
    public boolean isDataConnectEnabled(int slot) {
        try {
            checkInited();
            // Returns false without querying data state unless the slot's SIM is ready; an
            // UnsupportedException from getSimState falls into the catch below and is wrapped
            // again.
            if (getSimState(slot) != TelephonyManager.SIM_STATE_READY) {
                return false;
            }

            long subId = getSubId(slot);
            boolean enabled = false;
            Object tmEx = getTelephonyManagerEx();
            // Unlike the other queries, this call is keyed by the sim id from getSubId, passed as
            // a long, not by slot; for an unmapped slot that id is -1000.
            int state = (Integer) ReflectHelper.callMethod(tmEx, "getDataState", new Class[]{long.class}, new Object[]{subId});
            // Any state not listed, unknown values included, leaves enabled at false, so only
            // DATA_CONNECTED yields true.
            switch (state) {
            case TelephonyManager.DATA_CONNECTED:
                enabled = true;
                break;
            case TelephonyManager.DATA_SUSPENDED:
            case TelephonyManager.DATA_CONNECTING:
            case TelephonyManager.DATA_DISCONNECTED:
                enabled = false;
                break;
            }

            return enabled;
        } catch (Exception e) {
            throw new ISim.UnsupportedException("Exception: " + e);
        }
    }

    @Override
    public boolean isNetworkRoaming(int slot) {
        try {
            checkInited();
            Object tmEx = getTelephonyManagerEx();
            boolean isRoaming = (Boolean) ReflectHelper.callMethod(tmEx, "isNetworkRoaming", new Class[]{int.class}, new Object[]{slot});
            return isRoaming;
        } catch (Exception e) {
            throw new ISim.UnsupportedException("Exception: " + e);
        }
    }

    @Override
    public boolean isReady() {
        // Reports init success without touching the device; SimHelper uses it to decide whether to
        // keep this implementation.
        return _isInited;
    }

    @Override
    public boolean sendDataMessage(int slot, String destAddr, String scAddr, String data, PendingIntent sentIntent, PendingIntent deliveryIntent) {
        try {
            checkInited();
            boolean sendResult = false;
            // A negative slot skips sending and returns false without throwing.
            if (slot >= 0) {
                // Slot 0 uses service "isms" and a slot n above 0 uses "isms" followed by n+1,
                // e.g. slot 1 gives "isms2".
                String serviceName = slot > 0 ? String.format("isms%s", slot + 1) : "isms";

                // look up the SMS service binder for the slot
                Class clsSM = Class.forName("android.os.ServiceManager");
                Object iBinder = ReflectHelper.callStaticMethod(clsSM, "getService", new Class[]{String.class}, new Object[]{serviceName});

                // wrap the binder as an ISms interface
                Class clsStub = Class.forName("com.android.internal.telephony.ISms$Stub");
                Object service = ReflectHelper.callStaticMethod(clsStub, "asInterface", new Class[]{IBinder.class}, new Object[]{iBinder});

                // If the package-first signature is absent or its call throws, the second
                // signature is tried; if that also throws, the outer catch reports
                // UnsupportedException. data is encoded with the platform default charset by
                // getBytes().
                try {
                    // signature with the calling package name first
                    ReflectHelper.callMethod(service, "sendData",
                            new Class[]{String.class, String.class, String.class, int.class, byte[].class, PendingIntent.class, PendingIntent.class},
                            new Object[]{_context.getPackageName(), destAddr, scAddr, 1, data.getBytes(), sentIntent, deliveryIntent});
                } catch (Throwable ee) {
                    // fall back to the signature without the package name
                    ReflectHelper.callMethod(service, "sendData",
                            new Class[]{String.class, String.class, int.class, byte[].class, PendingIntent.class, PendingIntent.class},
                            new Object[]{destAddr, scAddr, 1, data.getBytes(), sentIntent, deliveryIntent});
                }
                // true only means the ISms call returned without throwing; the send outcome
                // arrives later through sentIntent.
                sendResult = true;
            }

            return sendResult;
        } catch (Throwable e) {
            throw new ISim.UnsupportedException("Exception: " + e);
        }
    }

    @Override
    public boolean sendTextMessage(int slot, String destAddr, String scAddr, String text, PendingIntent sentIntent, PendingIntent deliveryIntent) {
        try {
            checkInited();
            boolean sendResult = false;
            // Same service lookup and two-signature fallback as sendDataMessage, but sendText
            // takes the text string directly instead of bytes.
            if (slot >= 0) {
                String serviceName = slot > 0 ? String.format("isms%s", slot + 1) : "isms";

                // look up the SMS service binder for the slot
                Class clsSM = Class.forName("android.os.ServiceManager");
                Object iBinder = ReflectHelper.callStaticMethod(clsSM, "getService", new Class[]{String.class}, new Object[]{serviceName});

                // wrap the binder as an ISms interface
                Class clsStub = Class.forName("com.android.internal.telephony.ISms$Stub");
                Object service = ReflectHelper.callStaticMethod(clsStub, "asInterface", new Class[]{IBinder.class}, new Object[]{iBinder});

                try {
                    // signature with the calling package name first
                    ReflectHelper.callMethod(service, "sendText",
                            new Class[]{String.class, String.class, String.class, String.class, PendingIntent.class, PendingIntent.class},
                            new Object[]{_context.getPackageName(), destAddr, scAddr, text, sentIntent, deliveryIntent});
                } catch (Throwable ee) {
                    // fall back to the signature without the package name
                    ReflectHelper.callMethod(service, "sendText",
                            new Class[]{String.class, String.class, String.class, PendingIntent.class, PendingIntent.class},
                            new Object[]{destAddr, scAddr, text, sentIntent, deliveryIntent});
                }
                // true only means sendText returned without throwing.
                sendResult = true;
            }

            return sendResult;
        } catch (Throwable e) {
            throw new ISim.UnsupportedException("Exception: " + e);
        }
    }

}
