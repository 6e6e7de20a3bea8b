/*
 * Runs the unlock attempt for a new order by trying the lock's available unlock methods one after
 * another: TCP, BLE, or showing the mechanical-code page. dispatchUnlock asks
 * LockUtils.getNextValue for the next method after currentState and starts it. The TCP and BLE
 * sub-presenters report back through onUnlockSuccess or onUnlockFinished, and the latter moves on
 * to the next method until none remain and onUnlockFail reports the failure to the server. A
 * java.util.Timer also steps a small tip state machine every two seconds. This timer may bring up
 * the password view while the attempt is still in progress. Ads load through a weakly held
 * callback whose AdDetail is used when the unlock succeeds.
 */
package so.ofo.labofo.presenters;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.StringRes;
import android.text.TextUtils;

import com.zenvevel.pandora.PandoraModule;
import com.zenvevel.pandora.model.commercial.AdDetail;
import com.zenvevel.pandora.module.ICommercialModule;
import com.zenvevel.pandora.network.rxandroid.CommonSingleObserver;
import com.zenvevel.pandora.track.StatisticEvent;
import com.zenvevel.pandora.utils.LogUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import so.ofo.bluetooth.BLEModule;
import so.ofo.labofo.R;
import so.ofo.labofo.adt.UnfinishedInfoV2;
import so.ofo.labofo.contract.journey.UnlockingContract;
import so.ofo.labofo.fragments.journey.BlueToothOpenDialog;
import so.ofo.labofo.model.JourneyConstants;
import so.ofo.labofo.mvp.model.UnLockHelper;
import so.ofo.labofo.network.service.OfoHttpService;
import so.ofo.labofo.presenters.unlock.BLEUnlockPresenter;
import so.ofo.labofo.presenters.unlock.TcpUnlockPresenter;
import so.ofo.labofo.presenters.unlock.UnlockLog;
import so.ofo.labofo.utils.inner.LockUtils;

public class UnlockingPresenter implements UnlockingContract.Presenter, UnlockingContract.UnlockFlowCallback, BlueToothOpenDialog.OpenBLEListener {
    /**
     * The last unlock method tried; getNextValue starts its search from this value, and the
     * constructor sets the starting point.
     */
    private int currentState = -1;
    private UnlockingContract.View view;
    private BLEUnlockPresenter bleUnlockPresenter;
    private TcpUnlockPresenter tcpUnlockPresenter;
    /**
     * Stays null when the order has no lock.
     */
    private int[] unlockTypes; // available unlocking method
    private UnfinishedInfoV2 unfinishedInfo;
    /**
     * One Timer per presenter; once cancelTimer sets it to null, startStateTimer no longer
     * schedules anything, so a later retryUnlock runs without the tip cycle.
     */
    private Timer timer = new Timer();
    /**
     * Bound to the looper of the thread that constructs the presenter; the timer thread posts view
     * updates through it.
     */
    private Handler handler = new Handler();
    private UnlockState state = UnlockState.UNLOCKING;
    private Context context;
    /**
     * Set only by the ad callback when it delivers a non-null detail; read by onUnlockSuccess.
     */
    private AdDetail adDetail;

    public UnlockingPresenter(Context context, UnlockingContract.View view, UnfinishedInfoV2 unfinishedInfo, int currentState) {
        this.currentState = currentState;
        this.context = context;
        this.view = view;
        this.unfinishedInfo = unfinishedInfo;
        if (unfinishedInfo != null && unfinishedInfo.lock != null) {
            unlockTypes = unfinishedInfo.lock.unlockType;
        }
        requestAds();
    }

    @Override
    public void start() {
        retryUnlock();
        // The shared UnlockLog is initialised after retryUnlock, which has already sent its own
        // tracking event and started the first method.
        UnlockLog.getIntance().init(unfinishedInfo);
    }

    private void requestAds() {
        String orderNum = unfinishedInfo == null ? "" : unfinishedInfo.ordernum;
        PandoraModule.getInstance().getCommercialModule().loadRiddingAd("Unlocking", orderNum, new MyRiddingCallback(view));
    }


    @Override
    public void retryUnlock() {
        UnlockLog riddingLog = UnlockLog.getIntance("reqsuccess");
        riddingLog.init(unfinishedInfo);
        StatisticEvent.trackActive(R.string._vehicleflow_scan_active_00415, riddingLog.toString());
        startStateTimer();
        dispatchUnlock();
        StatisticEvent.trackView(R.string._vehicleflow_unlocking_view_00372, "unlocking");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && BluetoothAdapter.getDefaultAdapter() != null
                && BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            StatisticEvent.trackActive(R.string._vehicleflow_unlocking_active_00373, "BLEon");
        }
        view.showUnlockingAnim();
    }

    @Override
    public void startUnlock() {
        // Restarts method selection from value 2 whatever step was in progress.
        currentState = 2;
        dispatchUnlock();
    }

    @Override
    public void cancelUnlock() {
        if (bleUnlockPresenter != null) {
            bleUnlockPresenter.removeBleObserver();
        }
        cancelTimer();
        if (handler != null) {
            // Drops any pending password-view post from showPwdIfReady along with other queued
            // messages.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onOpenSuccess() {
        // Once the user has turned Bluetooth on, BLE is started directly without going through
        // getNextValue.
        startBleUnlock();
    }

    @Override
    public void onOpenCancelled() {
        // If the user declines, the next available method is tried.
        dispatchUnlock();
    }

    @Override
    public void onUnlockSuccess(UnfinishedInfoV2 cachedInfo) {
        cancelTimer();
        handler.removeCallbacksAndMessages(null);
        view.showUnlockSuccess(cachedInfo);
        // The logo animation needs an ad with a targetUrl that has already loaded; without one
        // only the success view is shown.
        if (adDetail!=null && !TextUtils.isEmpty(adDetail.targetUrl)) {
            view.showLogoAnimator(adDetail);
        }

    }

    @Override
    public void onUnlockFinished(UnfinishedInfoV2 unfinishedInfo) {
        if (unfinishedInfo != null) {
            // A null result keeps the previous order so that the next method still has a pwd and
            // ordernum.
            this.unfinishedInfo = unfinishedInfo;
        }
        dispatchUnlock();
    }

    /**
     * return current step
     *
     * @return int
     */
    @Override
    public int getUnlockStep() {
        return currentState;
    }

    private void onUnlockFail() {
        cancelTimer();
        view.showUnlockFail();
        // unfinishedInfo must be non-null here. An order without a lock reports lock type -1.
        OfoHttpService.getOrderApi().updateOrderInfo(unfinishedInfo.ordernum, unfinishedInfo.lock == null ? -1 : unfinishedInfo.lock.type, -1, 2, System.currentTimeMillis())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new CommonSingleObserver<Object>() {
                    @Override
                    public void onError(Throwable e) {
                        LogUtil.error(e, "update order info failed !");
                    }
                });
    }


    /**
     * center unlock method
     */
    private void dispatchUnlock() {
        // The chosen value is stored in currentState before that method starts, so the next call,
        // after onUnlockFinished, searches on from it. 3 starts TCP, 2 starts BLE, 1 goes to the
        // password page, and any other result ends in onUnlockFail.
        int next = LockUtils.getNextValue(currentState, unlockTypes);
        if (next == 3) {
            currentState = 3;
            startTcpUnlock();
        } else if (next == 2) {
            currentState = 2;
            startBleUnlock();
        } else if (next == 1) {
            currentState = 1;
            // A code that fails pwdRegx cannot be shown, so the order is closed instead of opening
            // the mechanics page.
            if (UnLockHelper.matchesPattern(unfinishedInfo.pwd, unfinishedInfo.pwdRegx)) {
                showMechanicsPage(unfinishedInfo);
            } else {
                endOrderOnPwdError();
            }
        } else {
            onUnlockFail();
        }
    }

    /**
     * if pwd error on unlocking fragement
     */
    private void endOrderOnPwdError() {
        UnLockHelper.closeOrderOnPwdError(unfinishedInfo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(view.getDestroyEvent())
                .subscribe(new CommonSingleObserver() {
                    @Override
                    public void onSuccess(Object o) {
                        // After the order has been closed the usual failure path runs, which stops
                        // the timer, shows the failure and reports it.
                        super.onSuccess(o);
                        onUnlockFail();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        LogUtil.error(throwable, "request end order if pwd error !");
                        // If the order could not be closed, the screen moves to the riding page
                        // for the same order.
                        view.showPageByJourneyStatus(JourneyConstants.JourneyStatus.TOURING, unfinishedInfo);
                    }
                });
    }

    /**
     * start BLE unlock
     */
    private void startBleUnlock() {
        // A missing context or an API level below 18 counts as BLE being unavailable, so
        // dispatching moves on past value 2.
        if (context != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            BLEModule bleModule = BLEModule.getInstance(context);
            bleUnlockPresenter = new BLEUnlockPresenter(view, this, bleModule, unfinishedInfo);
            bleUnlockPresenter.startUnlock();
        } else {
            dispatchUnlock();
        }
    }


    /**
     * launch Mechanics Page
     *
     * @param unfinishedInfo unfinishedInfo
     */

    private void showMechanicsPage(UnfinishedInfoV2 unfinishedInfo) {
        StatisticEvent.trackActive(R.string._vehicleflow_unlockcode_active_00428, UnlockLog.getIntance("unlockcode").toString());
        view.showPageByJourneyStatus(JourneyConstants.JourneyStatus.MECHANICS, unfinishedInfo);
    }

    /**
     * start Tcp unlock flow
     */
    private void startTcpUnlock() {
        // Each TCP attempt gets a new sub-presenter that reports back through this presenter's
        // callbacks.
        tcpUnlockPresenter = new TcpUnlockPresenter(view, this);
        tcpUnlockPresenter.startTcpUnlock();
    }

    private enum UnlockState {
        WAITING, UNLOCKING, SHOWPWD
    }

    ;

    /**
     * init timer
     */
    private void startStateTimer() {
        if (timer != null) {
            // Runs on the Timer's background thread, first after 3 s and then every 2 s, stepping
            // through UNLOCKING (tip at 3 s), WAITING (tip at 5 s) and SHOWPWD (check at 7 s and
            // each tick after it).
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (context != null) {
                        switch (state) {
                            case WAITING:
                                showTips(R.string.unlock_waiting_tips);
                                state = UnlockState.SHOWPWD;
                                break;
                            case UNLOCKING:
                                showTips(R.string.unlocking_tips);
                                state = UnlockState.WAITING;
                                break;
                            case SHOWPWD:
                                showPwdIfReady();
                                break;
                        }
                    }
                }
            }, 3000, 2000);
        }
    }

    /**
     * if show pwd or not
     */
    private void showPwdIfReady() {

        // Dereferences unfinishedInfo, so the order must be non-null. When the code is valid and
        // type 1 is available the state stays SHOWPWD, so each later tick posts showPwdView again;
        // otherwise the state goes back to UNLOCKING and the tip cycle restarts at the next tick.
        if (UnLockHelper.matchesPattern(unfinishedInfo.pwd, unfinishedInfo.pwdRegx) && LockUtils.containsInt(1, unlockTypes)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    state = UnlockState.SHOWPWD;
                    if (context != null) {
                        view.showPwdView();
                    }
                }
            });
        } else {
            state = UnlockState.UNLOCKING;
        }
    }

    private void showTips(@StringRes int tipsId) {
    }


    /**
     * cancel Timer
     */
    private void cancelTimer() {
        if (timer != null) {
            // A cancelled Timer cannot take new tasks, so the field is cleared and startStateTimer
            // skips scheduling from then on.
            timer.cancel();
            timer = null;
        }
    }

    class MyRiddingCallback implements ICommercialModule.RiddingCallback {

        private WeakReference<UnlockingContract.View>  viewRef;

        public MyRiddingCallback(UnlockingContract.View view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void onImagesLoaded(Bitmap logo, Bitmap slogan, AdDetail adDetail) {
            // The detail is kept only while the view is alive and the detail is non-null; a later
            // onUnlockSuccess uses it for the logo animation.
            if (viewRef!=null && viewRef.get() !=null && adDetail!=null) {
                UnlockingPresenter.this.adDetail = adDetail;
                viewRef.get().showAds(logo, slogan);
            }

        }

        @Override
        public void onDrawableReady(StateListDrawable voice) {

        }

        @Override
        public void onButtonDrawable(StateListDrawable stateListDrawable) {

        }

        @Override
        public void onUrlLoaded(String bkshBlueUrl) {
            if (viewRef!=null && viewRef.get() !=null) {
                viewRef.get().showBlueBarImage(bkshBlueUrl);
            }

        }

        @Override
        public void onRiddingResult(String replyCommentText, String attentionText, String shareText, String successText) {
            if (viewRef!=null && viewRef.get() !=null) {
                // successText is not passed to this view.
                viewRef.get().showTextColor(replyCommentText, attentionText, shareText);
            }

        }


        @Override
        public void onFinished() {

        }
    }
}
