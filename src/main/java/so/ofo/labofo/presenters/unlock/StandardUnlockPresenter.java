/*
 * Drives the unlock attempt for one order. A successful order request starts a repeating tip timer
 * and picks the first stage. Each unlock task then reports back through onInfoUpdated, which
 * advances to the next stage, or onUnlockConfirmed, which stops everything and shows success. The
 * Bluetooth-open dialog callbacks feed into the same stage path. The tip logic runs on the Timer's
 * background thread and posts every view call through the handler. release() must be called to
 * stop the latest Bluetooth task, the controller, the timer and any pending posts.
 */
package so.ofo.labofo.presenters.unlock;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.StringRes;

import com.zenvevel.pandora.network.rxandroid.CommonSingleObserver;
import com.zenvevel.pandora.track.StatisticEvent;
import com.zenvevel.pandora.utils.LogUtil;

import java.util.Timer;
import java.util.TimerTask;

import so.ofo.bluetooth.BLEModule;
import so.ofo.labofo.R;
import so.ofo.labofo.adt.UnfinishedInfoV2;
import so.ofo.labofo.contract.unlock.UnlockContract;
import so.ofo.labofo.fragments.journey.BlueToothOpenDialog;
import so.ofo.labofo.model.JourneyConstants;
import so.ofo.labofo.mvp.model.UnLockHelper;
import so.ofo.labofo.network.service.OfoHttpService;
import so.ofo.labofo.utils.inner.LockUtils;

/**
 * Runs the unlock flow through the stages returned by LockUtils.getNextValue: 3 is the
 * fallback task, 2 is Bluetooth, 1 is the mechanical password, and any other value ends the order.
 */
public class StandardUnlockPresenter implements UnlockContract.IUnlockPresenter, UnlockContract.IUnlockCallback, BlueToothOpenDialog.OpenBLEListener {

    // 当前解锁方式，-1 表示尚未选择
    private int unlockStage = -1;

    /**
     * Tip states read by the timer: UNLOCKING shows the unlocking tip and moves to SHOWPWD, and
     * SHOWPWD tries the password prompt on each tick.
     */
    private enum UnlockState {
        WAITING, UNLOCKING, SHOWPWD
    }

    private Context context;
    /**
     * Set to null by cancelTimer, so after success or the end of the order startUnlockTimer
     * schedules nothing; release() cancels it but leaves the field set.
     */
    private Timer timer = new Timer();
    /**
     * new Handler() binds to the constructing thread's Looper, so the presenter must be built on a
     * thread that has one, normally the main thread.
     */
    private Handler handler = new Handler();
    /**
     * Starting at UNLOCKING makes the first tick show the unlocking tip.
     */
    private UnlockState unlockState = UnlockState.UNLOCKING;
    private UnlockContract.UnlockView view;
    private BluetoothController bluetoothController;
    private BluetoothUnlockTask bluetoothTask;
    /**
     * Read once from the lock info; onInfoUpdated replaces unfinishedInfo but not this array, so
     * the set of allowed stages stays as first received.
     */
    private int[] unlockTypes;
    private UnfinishedInfoV2 unfinishedInfo;

    public StandardUnlockPresenter(Context context, UnlockContract.UnlockView view, final UnfinishedInfoV2 unfinishedInfoV2) {
        this.context = context;
        this.view = view;
        this.unfinishedInfo = unfinishedInfoV2;
        this.unlockTypes = unfinishedInfo.lock.unlockType;
        // Tips from the controller are forwarded to the view as step changes.
        bluetoothController = new BluetoothController(new BluetoothController.UnlockTipListener() {
            @Override
            public void onTip(int tip) {
                StandardUnlockPresenter.this.view.onStepChanged(tip);
            }
        });
    }

    @Override
    public void onOrderReady() {
        onRequestSuccess();
    }

    @Override
    public void onRequestSuccess() {
        UnlockLog unlockLog = UnlockLog.getIntance("reqsuccess");
        unlockLog.init(unfinishedInfo);
        StatisticEvent.trackActive(R.string._vehicleflow_scan_active_00415, unlockLog.toString());
        // The timer starts before the stage is chosen, so tips appear whatever stage runs.
        startUnlockTimer();
        checkUnlockStage();
        StatisticEvent.trackView(R.string._vehicleflow_unlocking_view_00372, "unlocking");
        // getDefaultAdapter returns null on devices without Bluetooth, hence the null check before
        // isEnabled; the event is only logged on API 18 or later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && BluetoothAdapter.getDefaultAdapter() != null
                && BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            StatisticEvent.trackActive(R.string._vehicleflow_unlocking_active_00373, "BLEon");
        }
    }

    @Override
    public void release() {
        // Each part is null-guarded; only the most recent Bluetooth task is referenced, so only
        // that one is stopped.
        if (bluetoothTask != null) {
            bluetoothTask.stop();
        }
        if (bluetoothController != null) {
            bluetoothController.stop();
        }
        if (timer != null) {
            timer.cancel();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onOpenSuccess() {
        // The user enabled Bluetooth: a fresh task is built and the controller is retried.
        startBluetoothUnlock();
        bluetoothController.retry();
    }

    @Override
    public void onOpenCancelled() {
        // Declining to enable Bluetooth skips to the stage after the current one.
        checkUnlockStage();
    }

    private void checkUnlockStage() {
        // The current stage is passed in so the result is relative to it; the field is updated
        // before each start, so later calls and getUnlockStage continue from the new stage.
        int stage = LockUtils.getNextValue(unlockStage, unlockTypes);
        if (stage == 3) {
            unlockStage = 3;
            startFallbackUnlock();
        } else if (stage == 2) {
            unlockStage = 2;
            startBluetoothUnlock();
        } else if (stage == 1) {
            unlockStage = 1;
            // A password matching its pattern goes to the mechanical-lock screen; otherwise the
            // backend is asked to close the order.
            if (UnLockHelper.matchesPattern(unfinishedInfo.pwd, unfinishedInfo.pwdRegx)) {
                startMechanicsUnlock(unfinishedInfo);
            } else {
                requestPassword();
            }
        } else {
            endOrder();
        }
    }

    /**
     * 控锁密码无效时请求后台，成功则结束订单，失败则回到骑行状态
     */
    private void requestPassword() {
        // Runs on the io scheduler, delivers on the main thread, and is tied to the view
        // lifecycle; an error puts the journey back to TOURING.
        UnLockHelper.closeOrderOnPwdError(unfinishedInfo)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .compose(view.bindToLifecycle())
                .subscribe(new CommonSingleObserver() {
                    @Override
                    public void onSuccess(Object data) {
                        // No password and should end the order.
                        super.onSuccess(data);
                        endOrder();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        LogUtil.error(e, "request end order if pwd error !");
                        view.notifyJourneyStatus(JourneyConstants.JourneyStatus.TOURING, unfinishedInfo);
                    }
                });
    }

    private void startBluetoothUnlock() {
        // Without a context or below API 18 the Bluetooth stage is skipped; because unlockStage is
        // already 2, the recursive call moves past it.
        if (context == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            checkUnlockStage();
        } else {
            BLEModule helper = BLEModule.getInstance(context);
            // A new task is created on every call, and the field keeps only the latest one.
            bluetoothTask = new BluetoothUnlockTask(view, this, bluetoothController, helper, unfinishedInfo);
            bluetoothTask.start();
        }
    }

    private void startMechanicsUnlock(UnfinishedInfoV2 unfinishedInfo) {
        StatisticEvent.trackActive(R.string._vehicleflow_unlockcode_active_00428, UnlockLog.getIntance("unlockcode").toString());
        view.notifyJourneyStatus(JourneyConstants.JourneyStatus.MECHANICS, unfinishedInfo);
    }

    private void startFallbackUnlock() {
        new MechanicUnlockTask(view, this, bluetoothController).start();
    }

    @Override
    public void onUnlockConfirmed(UnfinishedInfoV2 unfinishedInfoV2) {
        // The timer is cancelled and nulled here, so no further tips or password prompts follow a
        // success.
        bluetoothController.stop();
        cancelTimer();
        view.showUnlockSuccess(unfinishedInfoV2);
    }

    @Override
    public void onInfoUpdated(UnfinishedInfoV2 unfinishedInfoV2) {
        // A null update keeps the previous info, but the stage still advances.
        if (unfinishedInfoV2 != null) {
            unfinishedInfo = unfinishedInfoV2;
        }
        checkUnlockStage();
    }

    @Override
    public int getUnlockStage() {
        return unlockStage;
    }

    /**
     * 停止解锁流程，并上报订单状态
     */
    private void endOrder() {
        bluetoothController.stop();
        cancelTimer();
        view.showUnlockFail();
        // Only a failure is handled, and only by logging; this call is not bound to the view
        // lifecycle.
        OfoHttpService.getOrderApi().updateOrderInfo(unfinishedInfo.ordernum, unfinishedInfo.lock.type, -1, 2, System.currentTimeMillis())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new CommonSingleObserver<Object>() {
                    @Override
                    public void onError(Throwable e) {
                        LogUtil.error(e, "update order info failed !");
                    }
                });
    }

    /**
     * 3 秒后开始每秒按 unlockState 轮换解锁提示，最后尝试显示密码
     */
    private void startUnlockTimer() {
        if (timer != null) {
            // First tick after 3000 ms, then every 1000 ms. At 3 s the state is UNLOCKING, so the
            // tip shows and the state becomes SHOWPWD. At 4 s verifyPassword runs: a valid
            // mechanical password keeps SHOWPWD and re-shows the prompt each second; otherwise the
            // state falls back to UNLOCKING and the tip and check alternate.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // This runs on the Timer thread, so view work is posted to the handler, and
                    // unlockState is written from both threads.
                    if (context != null) {
                        switch (unlockState) {
                            case WAITING:
                                showTip(R.string.unlock_waiting_tips);
                                unlockState = UnlockState.UNLOCKING;
                                break;
                            case UNLOCKING:
                                showTip(R.string.unlocking_tips);
                                unlockState = UnlockState.SHOWPWD;
                                break;
                            case SHOWPWD:
                                verifyPassword(unfinishedInfo.carno, unfinishedInfo.pwd, unfinishedInfo.pwdRegx);
                                break;
                            default:
                                break;
                        }
                    }
                }
            }, 3000, 1000);
        }
    }

    /**
     * 支持机械锁且控锁密码符合格式时，显示车牌和密码
     */
    private void verifyPassword(final String carno, final String pwd, final String pwdRegx) {
        // Type 1 is the mechanical stage; without it no prompt is shown and the cycle keeps
        // returning to UNLOCKING.
        if (LockUtils.containsInt(1, unlockTypes)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The pattern check and state change run on the handler's thread.
                    if (UnLockHelper.matchesPattern(pwd, pwdRegx)) {
                        unlockState = UnlockState.SHOWPWD;
                        if (context != null) {
                            unlockState = UnlockState.SHOWPWD;
                            view.showPasswordPrompt(carno, pwd);
                        }
                    } else {
                        unlockState = UnlockState.UNLOCKING;
                    }
                }
            });
        } else {
            unlockState = UnlockState.UNLOCKING;
        }
    }

    /**
     * The tip text is shown through the view's error display, posted to the handler because
     * callers run on the Timer thread.
     */
    private void showTip(@StringRes final int stringId) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (context != null) {
                    view.showError(stringId);
                }
            }
        });
    }

    /**
     * A cancelled Timer cannot be rescheduled, and nulling it makes repeated calls do nothing.
     */
    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
