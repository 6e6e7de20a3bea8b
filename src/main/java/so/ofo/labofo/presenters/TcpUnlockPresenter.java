/*
 * Drives a TCP unlock screen from unfinished-order info. fetchUnfinishedInfo shows loading and
 * subscribes to the repository's info stream, and handleInfo turns each emitted info into one view
 * state. A successful scan either opens the journey or starts a per-second repair countdown. The
 * countdown observer is kept in a field so that a new countdown or onDestroy can dispose it. Both
 * streams deliver on the main thread and are bound to the view lifecycle.
 */
package so.ofo.labofo.presenters;

import so.ofo.labofo.exceptions.NoOrderException;
import so.ofo.labofo.rxandroid.CommonFlowableObserver;

import java.util.concurrent.TimeUnit;

import so.ofo.labofo.adt.UnfinishedInfoV2;
import so.ofo.labofo.contract.unlock.TcpUnlockContract;
import so.ofo.labofo.repository.UnfinishedInfoRepository;
import so.ofo.labofo.utils.model.UnlockSettings;
import so.ofo.labofo.utils.order.RepairTimeHelper;
import so.ofo.labofo.utils.order.UnfinishedInfoHelper;

public class TcpUnlockPresenter implements TcpUnlockContract.Presenter {

    private TcpUnlockContract.View view;
    private UnfinishedInfoRepository repository;
    /**
     * Latest handled info. The countdown passes it to goToJourney when it reaches zero.
     */
    private UnfinishedInfoV2 unfinishedInfo;
    private CommonFlowableObserver<Long> repairObserver;
    private boolean firstScan;
    private int retryCount;

    public TcpUnlockPresenter(TcpUnlockContract.View view, UnfinishedInfoRepository repository) {
        this.view = view;
        this.repository = repository;
        retryCount = 1;
        firstScan = true;
    }

    @Override
    public void fetchUnfinishedInfo() {
        // Loading shows before each request.
        view.showLoading();
        repository.getUnfinishedInfo()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .compose(view.bindToLifecycle())
                .subscribe(new CommonFlowableObserver<UnfinishedInfoV2>() {
                    @Override
                    public void onNext(UnfinishedInfoV2 unfinishedInfoV2) {
                        super.onNext(unfinishedInfoV2);
                        handleInfo(unfinishedInfoV2);
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        // NoOrderException is shown as an unlock failure, and any other error as a
                        // load error.
                        if (t instanceof NoOrderException) {
                            view.onUnlockFailed();
                        } else {
                            view.showLoadError();
                        }
                    }

                });
    }

    /**
     * Returns false only while the info still reports unlocking, and true for every settled state.
     * Riding is checked before scan success, so riding info never starts a countdown.
     */
    private boolean handleInfo(UnfinishedInfoV2 info) {
        unfinishedInfo = info;
        if (UnfinishedInfoHelper.isInputNumberEnabled(info)) {
            view.showInputNumber();
        } else {
            view.hideInputNumber();
        }
        if (UnfinishedInfoHelper.isRiding(info)) {
            view.showRiding(info);
        } else {
            // With a positive repair time, the countdown starts and the info is treated as final.
            if (UnfinishedInfoHelper.isScanSucceeded(info)) {
                if (!firstScan) {
                    firstScan = false;
                }
                // Skipping repair time opens the journey before showRepairTime is called.
                if (UnlockSettings.shouldSkipRepairTime()) {
                    view.goToJourney(unfinishedInfo);
                    return true;
                }
                view.showRepairTime();
                int time = RepairTimeHelper.getRepairSeconds(info);
                // Zero or negative repair seconds open the journey without a countdown.
                if (time <= 0) {
                    view.goToJourney(info);
                    return true;
                }
                startRepairCountdown(time);
                return true;
            }
            // Info that is neither scan-succeeded nor unlocking counts as a failed unlock.
            if (!UnfinishedInfoHelper.isUnlocking(info)) {
                view.onUnlockFailed();
            } else {
                return false;
            }
        }
        return true;
    }

    private void startRepairCountdown(int time) {
        // Disposes any earlier countdown, so repeated scan-succeeded infos never run two timers
        // against the view.
        stopRepairCountdown();
        repairObserver = new RepairTimeObserver();
        // Counts down in seconds, the first value at once: time 5 gives 5, 4, 3, 2, 1, 0.
        io.reactivex.Flowable.intervalRange(0L, time + 1, 0L, 1, TimeUnit.SECONDS)
                .map(new io.reactivex.functions.Function<Long, Long>() {
                    @Override
                    public Long apply(@io.reactivex.annotations.NonNull Long aLong) throws Exception {
                        return (long) time - aLong;
                    }
                })
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .compose(view.bindToLifecycle())
                .subscribe(repairObserver);
    }

    private void stopRepairCountdown() {
        if (repairObserver != null && !repairObserver.isDisposed()) {
            repairObserver.dispose();
        }
    }

    @Override
    public void onDestroy() {
        // Stops the countdown so it cannot call goToJourney after the screen is gone.
        stopRepairCountdown();
    }

    //倒计时的订阅类
    private class RepairTimeObserver extends CommonFlowableObserver<Long> {

        @Override
        public void onNext(Long aLong) {
            super.onNext(aLong);
            // Zero is the last emitted value; it opens the journey and disposes the observer.
            // Positive values tick the displayed remaining time.
            if (aLong <= 0) {
                view.goToJourney(unfinishedInfo);
                stopRepairCountdown();
            } else {
                view.onRepairTimeTick();
                view.updateRepairTime(aLong.intValue());
            }
        }
    }
}
