/*
 * Drives an unlock screen from unfinished-order info. fetchUnfinishedInfo starts a timed progress
 * bar and subscribes to the repository's info stream, and handleInfo turns each emitted info into
 * one view state: input number, scan failed, riding, repair countdown, journey or failure. The
 * progress ticker and the repair countdown are separate timed streams. Their observers are kept in
 * fields so they can be disposed when a result arrives, when a new countdown starts, or in
 * onDestroy. Every stream delivers on the main thread and is bound to the view lifecycle.
 */
package so.ofo.labofo.presenters;

import so.ofo.labofo.exceptions.NoOrderException;
import so.ofo.labofo.rxandroid.CommonFlowableObserver;
import com.zenvevel.pandora.stats.StatisticEvent;

import java.util.concurrent.TimeUnit;

import so.ofo.labofo.R;
import so.ofo.labofo.adt.UnfinishedInfoV2;
import so.ofo.labofo.contract.unlock.QiBeiUnlockContract;
import so.ofo.labofo.repository.UnfinishedInfoRepository;
import so.ofo.labofo.utils.model.UnlockSettings;
import so.ofo.labofo.utils.order.RepairTimeHelper;
import so.ofo.labofo.utils.order.UnfinishedInfoHelper;

public class QiBeiUnlockPresenter implements QiBeiUnlockContract.Presenter {

    QiBeiUnlockContract.View view;
    UnfinishedInfoRepository repository;
    private CommonFlowableObserver<Long> repairObserver;
    private UnfinishedInfoV2 unfinishedInfo;
    /**
     * Cleared on the first scan-succeeded info, so the scan-succeed event is sent once per
     * presenter even if the stream reports that state again.
     */
    private boolean firstScan;


    private CommonFlowableObserver<Long> progressObserver;
    private int retryCount;

    public QiBeiUnlockPresenter(QiBeiUnlockContract.View view, UnfinishedInfoRepository repository) {
        this.view = view;
        this.repository = repository;
        retryCount = 1;
        firstScan = true;
    }

    @Override
    public void fetchUnfinishedInfo() {
        // Progress starts before the request. Every settled branch of handleInfo and the error
        // handler stop it, while a still-unlocking info leaves it running.
        startProgress();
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
                        stopProgress();
                        // NoOrderException is shown as an unlock failure; any other error is shown
                        // as a load error.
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
     * The info is stored first because the countdown observer reads it when it reaches zero.
     */
    private boolean handleInfo(UnfinishedInfoV2 info) {
        unfinishedInfo = info;
        if (UnfinishedInfoHelper.isInputNumberEnabled(info)) {
            view.showInputNumber();
            StatisticEvent.onEvent(R.string._click_event_red_packet_168, "inputnumber");
        } else {
            view.hideInputNumber();
        }
        if (UnfinishedInfoHelper.isScanFailed(info)) {
            stopProgress();
            StatisticEvent.onEvent(R.string._view_event_unlock_qibei_result, "scanfailed");
            view.onUnlockFailed();
        } else if (UnfinishedInfoHelper.isRiding(info)) {
            stopProgress();
            view.showRiding(info);
        } else {
            // A successful scan with a positive repair time starts the countdown and the info is
            // treated as final.
            if (UnfinishedInfoHelper.isScanSucceeded(info)) {
                stopProgress();
                if (firstScan) {
                    firstScan = false;
                    StatisticEvent.onEvent(R.string._view_event_unlock_qibei_result, "scansucceed");
                }
                // When repair time is skipped, the journey opens before showRepairTime and before
                // any countdown starts.
                if (UnlockSettings.shouldSkipRepairTime()) {
                    view.goToJourney(unfinishedInfo);
                    return true;
                }
                view.showRepairTime();
                int time = RepairTimeHelper.getRepairSeconds(info);
                // Zero or negative repair seconds open the journey directly instead of starting a
                // countdown.
                if (time <= 0) {
                    StatisticEvent.onEvent(R.string._event_travel_view, "Code");
                    view.goToJourney(info);
                    return true;
                }
                startRepairCountdown(time);
                return true;
            }
            if (!UnfinishedInfoHelper.isUnlocking(info)) {
                stopProgress();
                view.onUnlockFailed();
            } else {
                return false;
            }
        }
        return true;
    }

    private void startRepairCountdown(int time) {
        // Any earlier countdown is disposed, so repeated scan-succeeded emissions never run two
        // countdowns against the same view.
        if (repairObserver != null && !repairObserver.isDisposed()) {
            repairObserver.dispose();
        }
        repairObserver = new RepairTimeObserver();
        // Emits time + 1 values from 0 to time, the first at once and then one per second. The map
        // turns them into remaining seconds, e.g. time 3 gives 3, 2, 1, 0, and the range completes
        // after the 0.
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

    @Override
    public void onDestroy() {
        stopProgress();
        if (repairObserver != null && !repairObserver.isDisposed()) {
            repairObserver.dispose();
        }
    }

    //检测进度的订阅类
    private class ProgressObserver extends CommonFlowableObserver<Long> {
        @Override
        public void onNext(Long aLong) {
            super.onNext(aLong);
            view.setProgress(aLong.intValue());
        }
    }

    //倒计时的订阅类
    private class RepairTimeObserver extends CommonFlowableObserver<Long> {
        @Override
        public void onNext(Long aLong) {
            super.onNext(aLong);
            // Zero is the last value and opens the journey with the info stored by handleInfo.
            // Positive values tick the displayed remaining seconds.
            if (aLong <= 0) {
                StatisticEvent.onEvent(R.string._event_travel_view, "Code");
                view.goToJourney(unfinishedInfo);
            } else {
                view.onRepairTimeTick();
                view.updateRepairTime(aLong.intValue());
            }
        }
    }

    private void startProgress() {
        // Disposing any running ticker first keeps a second fetch from leaving two tickers writing
        // to the bar.
        stopProgress();
        progressObserver = new ProgressObserver();
        // Emits 1 to 98, the first at once and then every 150 ms, so it reaches 98 after 97 × 150
        // = 14 550 ms and never shows 100 by itself.
        io.reactivex.Flowable.intervalRange(1L, 98, 0, 150, TimeUnit.MILLISECONDS)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .compose(view.bindToLifecycle())
                .subscribe(progressObserver);
    }

    private void stopProgress() {
        if (progressObserver != null && !progressObserver.isDisposed()) {
            progressObserver.dispose();
        }
    }
}
