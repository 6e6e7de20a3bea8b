/*
 * Picks a working ISim implementation for the device, uses it to read SIM data and sends one SMS
 * at a time from the SIM chosen for payment. init must run first. It builds the list of
 * implementations whose isReady is true, keeps DefaultSim as the last resort and selects the pay
 * slot. callSimMethod invokes a method by name, first on the last implementation that succeeded,
 * then on the others in list order, then on the default. A send marks the helper busy, registers a
 * receiver and starts a timeout. Whichever of receiver, timeout or immediate failure fires first
 * goes through DefaultSmsSendListener, which tears both down, notifies the caller once and clears
 * the busy state.
 */
package com.unicom.xiaowo.login.sms;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.CountDownTimer;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.unicom.xiaowo.login.util.ImsiUtils;
import com.unicom.xiaowo.login.util.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

/**
 * SIM帮助类
 */
public class SimHelper {

    /**
     * Callback for one send; action echoes the action name the send was started with.
     */
    public static interface SmsSendListener {
        public enum SmsSendResult {
            SMS_SEND_SUCC, // 发送成功
            SMS_SEND_FAIL, // 发送失败
            SMS_SEND_BUSY, // 正在发送
            SMS_SEND_TIMEOUT, // 发送超时
        }
        public void onSmsSendResult(SmsSendResult result, String action);
    }

    /**
     * Single cleanup path for every started send. It unregisters the receiver, cancels the timer,
     * hands the result to the caller's listener and clears it, then resets busy and action. The
     * null checks mean a second call after cleanup notifies nobody and only resets the flags.
     */
    private static class DefaultSmsSendListener implements SmsSendListener {
        final SimHelper simHelper;

        DefaultSmsSendListener(SimHelper helper) {
            super();
            simHelper = helper;
        }

        @Override
        public void onSmsSendResult(SmsSendResult result, String action) {
            synchronized (simHelper) {
                if (simHelper._smsSendReceiver != null) {
                    simHelper._context.unregisterReceiver(simHelper._smsSendReceiver);
                    simHelper._smsSendReceiver = null;
                }

                if (simHelper._countDownTimer != null) {
                    simHelper._countDownTimer.cancel();
                    simHelper._countDownTimer = null;
                }

                if (simHelper._smsSendListener != null) {
                    simHelper._smsSendListener.onSmsSendResult(result, action);
                    simHelper._smsSendListener = null;
                }

                simHelper._smsSendBusy = false;
                simHelper._smsSendAction = null;
            }

        }
    }

    /**
     * Timeout for a pending send. Each tick only logs the seconds left. On finish it reports
     * SMS_SEND_TIMEOUT through the inner listener, unless a result cancelled it first.
     */
    static class MyCount extends CountDownTimer {
        final SimHelper simHelper;

        public MyCount(SimHelper helper, long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            simHelper = helper;
        }

        @Override
        public void onFinish() {
            simHelper._smsSendListenerInner.onSmsSendResult(SmsSendListener.SmsSendResult.SMS_SEND_TIMEOUT, simHelper._smsSendAction);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            Logger.log("sms send countdown:" + (millisUntilFinished/1000));
        }
    }

    /**
     * Compares against the helper's current action and token at delivery time, so once cleanup has
     * set the action to null every broadcast is ignored.
     */
    static class MyBroadcastReceiver extends BroadcastReceiver {
        final SimHelper simHelper;

        MyBroadcastReceiver(SimHelper helper) {
            super();
            simHelper = helper;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            Logger.log("sms:" + intent.getAction() + " result:" + this.getResultCode());
            // Broadcasts for any other action are ignored. Only the action of the send in flight,
            // carrying that send's token, is resolved.
            if (intent.getAction().equals(simHelper._smsSendAction) && simHelper._smsSendToken != null
                    && simHelper._smsSendToken.equals(intent.getStringExtra(EXTRA_SEND_TOKEN))) {
                // RESULT_OK counts as success; any other result code is reported as SMS_SEND_FAIL.
                if (this.getResultCode() == Activity.RESULT_OK) {
                    simHelper._smsSendListenerInner.onSmsSendResult(SmsSendListener.SmsSendResult.SMS_SEND_SUCC, simHelper._smsSendAction);
                } else {
                    simHelper._smsSendListenerInner.onSmsSendResult(SmsSendListener.SmsSendResult.SMS_SEND_FAIL, simHelper._smsSendAction);
                }
            }
        }
    }

    /**
     * Created lazily by getInstance; all callers share its send state.
     */
    private static SimHelper s_instance;
    private static final String EXTRA_SEND_TOKEN = "com.unicom.xiaowo.login.sms.SEND_TOKEN";
    /**
     * Random per send; the receiver accepts only a broadcast carrying this value, so a late
     * broadcast from an earlier send with the same action is ignored.
     */
    String _smsSendToken;

    Context _context;
    private ISim _defaultImpl; // 如果没有完全适配 用标准接口实现
    private ISim _prefered; // 成功的实现
    private List _simImpls; // 适配好的实现
    /**
     * -1 until initSimCardForPay runs; both send methods refuse with SMS_SEND_FAIL while it is
     * negative.
     */
    private int paySimId = -1;
    private String payImsi = "";
    String _smsSendAction;
    MyBroadcastReceiver _smsSendReceiver;
    SmsSendListener _smsSendListenerInner = new DefaultSmsSendListener(this); // 自己实现的监听器 用来做异常处理
    SmsSendListener _smsSendListener;
    MyCount _countDownTimer;
    /**
     * Set when a send starts and cleared only by DefaultSmsSendListener; while it is set, new
     * sends get SMS_SEND_BUSY at once.
     */
    boolean _smsSendBusy = false;

    private SimHelper() {
    }

    /**
     * synchronized so that two first callers cannot create two instances.
     */
    public synchronized static SimHelper getInstance() {
        if (s_instance == null) {
            s_instance = new SimHelper();
        }
        return s_instance;
    }

    public String getIMEI(int slot) {
        Object callRet = callSimMethod("getIMEI", new Class[]{int.class}, new Object[]{slot});
        return (String) callRet;
    }

    public String getIMSI(int slot) {
        Object callRet = callSimMethod("getIMSI", new Class[]{int.class}, new Object[]{slot});
        return (String) callRet;
    }

    public String getImsiForPay() {
        // Recomputes the pay SIM when none has been chosen yet, e.g. when init has not run.
        if (TextUtils.isEmpty(payImsi)) {
            initSimCardForPay();
        }

        return payImsi;
    }

    public String getNetworkOperator(int slot) {
        Object callRet = callSimMethod("getNetworkOperator", new Class[]{int.class}, new Object[]{slot});
        return (String) callRet;
    }

    public String getSimOperator(int slot) {
        Object callRet = callSimMethod("getSimOperator", new Class[]{int.class}, new Object[]{slot});
        return (String) callRet;
    }

    public String getSimSerialNumber(int slot) {
        Object callRet = callSimMethod("getSimSerialNumber", new Class[]{int.class}, new Object[]{slot});
        return (String) callRet;
    }

    public int getSimState(int slot) {
        Object callRet = callSimMethod("getSimState", new Class[]{int.class}, new Object[]{slot});
        return (Integer) callRet;
    }

    public void init(Context context) {
        Logger.log("SimHelper init");
        _context = context;
        if (_context instanceof Application) {
            Logger.log("instanceof Application");
        } else if (_context instanceof Activity) {
            Logger.log("instanceof Activity");
        }

        // Rebuilt on each init, so calling init again re-probes every implementation. This order
        // is the order callSimMethod tries them in after the preferred one. _prefered is not reset
        // here, so an implementation chosen before a re-init is still tried first.
        _simImpls = new ArrayList();
        ISim impl70 = new Android70Sim(_context);
        if (impl70.isReady()) {
            _simImpls.add(impl70);
        }

        ISim impl51 = new Android51Sim(_context);
        if (impl51.isReady()) {
            _simImpls.add(impl51);
        }

        ISim impl50 = new Android50Sim(_context);
        if (impl50.isReady()) {
            _simImpls.add(impl50);
        }

        ISim impl_mtk44 = new MTK44Sim(_context);
        if (impl_mtk44.isReady()) {
            _simImpls.add(impl_mtk44);
        }

        ISim impl_vivo44 = new Vivo44Sim(_context);
        if (impl_vivo44.isReady()) {
            _simImpls.add(impl_vivo44);
        }

        ISim impl_gionee44 = new Gionee44Sim(_context);
        if (impl_gionee44.isReady()) {
            _simImpls.add(impl_gionee44);
        }

        ISim impl_zte44 = new ZTE44Sim(_context);
        if (impl_zte44.isReady()) {
            _simImpls.add(impl_zte44);
        }

        ISim impl_xiaomi44 = new Xiaomi44Sim(_context);
        if (impl_xiaomi44.isReady()) {
            _simImpls.add(impl_xiaomi44);
        }


        // Kept without an isReady check and used only after every listed implementation has
        // failed.
        _defaultImpl = new DefaultSim(_context);

        // Must run after the list is built, because it reads both IMSIs through callSimMethod.
        initSimCardForPay();
    }

    public void initSimCardForPay() {
        // A slot whose IMSI read throws keeps this empty string.
        String sim1 = "";
        try {
            sim1 = getIMSI(0);
            Logger.log("sim1:" + sim1);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            Logger.warn("Can't get imsi for sim1");
        }

        String sim2 = "";
        try {
            sim2 = getIMSI(1);
            Logger.log("sim2:" + sim2);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            Logger.warn("Can't get imsi for sim2");
        }

        paySimId = -1;
        payImsi = "000000000000000";
        // The do-while(false) lets each break skip the remaining checks. Priority is operator A in
        // slot 0, then A in slot 1, then B in slot 0, then B in slot 1. For example, with a B SIM
        // in slot 0 and an A SIM in slot 1, slot 1 is chosen. With no match slot 0 is used, so
        // after this method paySimId is always 0 or 1.
        do {
            if (ImsiUtils.isImsiOperatorA(sim1)) {
                payImsi = sim1;
                paySimId = 0;
                break;
            }

            if (ImsiUtils.isImsiOperatorA(sim2)) {
                payImsi = sim2;
                paySimId = 1;
                break;
            }

            if (ImsiUtils.isImsiOperatorB(sim1)) {
                payImsi = sim1;
                paySimId = 0;
                break;
            }

            if (ImsiUtils.isImsiOperatorB(sim2)) {
                payImsi = sim2;
                paySimId = 1;
                break;
            }

            payImsi = "000000000000000";
            paySimId = 0;
        } while (false);
        Logger.log("Sim for pay:" + paySimId);
    }

    public boolean isDataConnectEnabled(int slot) {
        Object callRet = callSimMethod("isDataConnectEnabled", new Class[]{int.class}, new Object[]{slot});
        return (boolean)callRet;
    }

    public boolean isNetworkRoaming(int slot) {
        Object callRet = callSimMethod("isNetworkRoaming", new Class[]{int.class}, new Object[]{slot});
        return (boolean)callRet;
    }

    /**
     * Returns the first result obtained without an exception. The implementation that produced it
     * becomes _prefered, except the default, which is never stored. If the preferred one throws,
     * the loop skips it and tries the rest. UnsupportedException is thrown only when the default
     * also fails or is absent.
     */
    private Object callSimMethod(String methodName, Class[] argClasses, Object[] args) {
        // 先用成功的
        try {
            if (_prefered != null) {
                Logger.log("Try " + _prefered.getName() + " func:" + methodName);
                return ReflectHelper.callMethod(_prefered, methodName, argClasses, args);
            }
        } catch (Exception ignored) {
        }

        // 遍历一遍完全适配好的实现
        for (Object o : _simImpls) {
            ISim sim = (ISim)o;
            try {
                // Skips the preferred implementation, which was already tried above.
                if (_prefered != sim) {
                    Logger.log("Try " + sim.getName() + " func:" + methodName);
                    Object restult = ReflectHelper.callMethod(sim, methodName, argClasses, args);
                    _prefered = sim;
                    return restult;
                }
            } catch (Throwable ignored) {
            }
        }

        // 使用默认实现
        try {
            if (_defaultImpl != null) {
                Logger.log("Try " + _defaultImpl.getName() + " func:" + methodName);
                Object result = ReflectHelper.callMethod(_defaultImpl, methodName, argClasses, args);
                return result;
            }
        } catch (Exception ignored) {
        }

        Logger.log(String.format("NO implementation found for method(%s)", methodName));
        throw new ISim.UnsupportedException(String.format("NO implementation found for method(%s)", methodName));
    }

    /**
     * Early refusals go straight to the caller's listener and change no state. Once busy is set, a
     * failure of callSimMethod and any later result go through _smsSendListenerInner, so cleanup
     * runs.
     */
    public void sendDataMessage(String destAddr, String msg, String actionName, SmsSendListener listener) {
        if (paySimId < 0) {
            listener.onSmsSendResult(SmsSendListener.SmsSendResult.SMS_SEND_FAIL, actionName);
            return;
        }

        if (_smsSendBusy) {
            listener.onSmsSendResult(SmsSendListener.SmsSendResult.SMS_SEND_BUSY, actionName);
            return;
        }

        _smsSendBusy = true;
        _smsSendListener = listener;
        _smsSendAction = actionName;

        // Waits 15 seconds for the sent broadcast, logging each second; the text variant waits 25
        // seconds.
        _countDownTimer = new MyCount(this, 15*1000, 1000);
        _countDownTimer.start();

        // FLAG_UPDATE_CURRENT with request code 0 makes an existing PendingIntent for the same
        // action carry this new token, and FLAG_ONE_SHOT lets it fire only once.
        _smsSendToken = UUID.randomUUID().toString();
        Intent sentIntent = new Intent(_smsSendAction);
        sentIntent.putExtra(EXTRA_SEND_TOKEN, _smsSendToken);
        PendingIntent sentPI = PendingIntent.getBroadcast(_context, 0, sentIntent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        // Registered on the same action the PendingIntent broadcasts; DefaultSmsSendListener
        // unregisters it.
        _smsSendReceiver = new MyBroadcastReceiver(this);
        IntentFilter filter = new IntentFilter(_smsSendAction);
        _context.registerReceiver(_smsSendReceiver, filter);

        try {
            // Sends from paySimId with a null service-center address and no delivery intent. A
            // normal return only means the send was handed off; the result comes later through the
            // receiver or the timeout.
            callSimMethod("sendDataMessage", new Class[]{int.class, String.class, String.class, String.class,
                            PendingIntent.class, PendingIntent.class},
                    new Object[]{paySimId, destAddr, null, msg, sentPI, null});
        } catch (Exception e) {
            _smsSendListenerInner.onSmsSendResult(SmsSendListener.SmsSendResult.SMS_SEND_FAIL, actionName);
            return;
        }
    }

    /**
     * Same flow as sendDataMessage, but it calls sendTextMessage and allows 25 seconds before
     * timing out.
     */
    public void sendTextMessage(String destAddr, String msg, String actionName, SmsSendListener listener) {
        if (paySimId < 0) {
            listener.onSmsSendResult(SmsSendListener.SmsSendResult.SMS_SEND_FAIL, actionName);
            return;
        }

        if (_smsSendBusy) {
            listener.onSmsSendResult(SmsSendListener.SmsSendResult.SMS_SEND_BUSY, actionName);
            return;
        }

        _smsSendBusy = true;
        _smsSendListener = listener;
        _smsSendAction = actionName;

        _countDownTimer = new MyCount(this, 25*1000, 1000);
        _countDownTimer.start();

        _smsSendToken = UUID.randomUUID().toString();
        Intent sentIntent = new Intent(_smsSendAction);
        sentIntent.putExtra(EXTRA_SEND_TOKEN, _smsSendToken);
        PendingIntent sentPI = PendingIntent.getBroadcast(_context, 0, sentIntent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        _smsSendReceiver = new MyBroadcastReceiver(this);
        IntentFilter filter = new IntentFilter(_smsSendAction);
        _context.registerReceiver(_smsSendReceiver, filter);

        try {
            callSimMethod("sendTextMessage", new Class[]{int.class, String.class, String.class, String.class,
                            PendingIntent.class, PendingIntent.class},
                    new Object[]{paySimId, destAddr, null, msg, sentPI, null});
        } catch (Exception e) {
            // When no implementation can send, the inner listener releases the receiver and timer
            // and reports SMS_SEND_FAIL.
            _smsSendListenerInner.onSmsSendResult(SmsSendListener.SmsSendResult.SMS_SEND_FAIL, actionName);
            return;
        }
    }

}
