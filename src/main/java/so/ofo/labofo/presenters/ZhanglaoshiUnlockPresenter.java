/*
 * Loads the unfinished order for the Zhanglaoshi unlock screen and picks a layout and action from
 * the order's state. A failed unlock is reported to the server, a riding order is shown, and a
 * repairing order gets a countdown. timeObserver is shared by startCountdown, cancelCountdown and
 * the tick handler, so only the newest timer runs and it is disposed at zero. retryLoad repeats
 * loadOrder after a load error.
 */
package so.ofo.labofo.presenters;

import io.reactivex.Flowable;

import java.util.concurrent.TimeUnit;

import so.ofo.labofo.adt.UnfinishedInfo_v2;
import so.ofo.labofo.contract.unlock.ZhanglaoshiContract;
import so.ofo.labofo.exceptions.NoOrderException;
import so.ofo.labofo.network.api.ApiClient;
import so.ofo.labofo.repository.OrderRepository;
import so.ofo.labofo.rxandroid.CommonFlowableObserver;
import so.ofo.labofo.rxandroid.CommonSingleObserver;
import so.ofo.labofo.rxandroid.ResponseTransformer;
import so.ofo.labofo.utils.inner.OrderStates;
import so.ofo.labofo.utils.inner.RepairTimeUtils;
import so.ofo.labofo.utils.model.ModelUtils;

public class ZhanglaoshiUnlockPresenter implements ZhanglaoshiContract.Presenter {
    private UnfinishedInfo_v2 info;
    private OrderRepository repository;
    private int stage;
    private ZhanglaoshiContract.View view;
    private CommonFlowableObserver<Long> timeObserver;
    private boolean flag;

    public ZhanglaoshiUnlockPresenter(ZhanglaoshiContract.View view, OrderRepository repository) {
        this.view = view;
        this.repository = repository;
        stage = 1;
        this.flag = true;
    }

    @Override
    public void loadOrder() {
        view.showLoading();
        this.repository.getUnfinishedInfo()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .compose(view.bindToLifecycle())
                .subscribe(new CommonFlowableObserver<UnfinishedInfo_v2>() {
                    public void handleInfo(UnfinishedInfo_v2 info) {
                        super.onNext(info);
                        applyOrder(info);
                    }

                    @Override
                    public void onNext(UnfinishedInfo_v2 unfinishedInfo_v2) {
                        handleInfo(unfinishedInfo_v2);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // No open order closes the page. Any other error shows the load-error
                        // state, from which retryLoad can run loadOrder again.
                        super.onError(e);
                        if (e instanceof NoOrderException) {
                            view.closePage();
                        } else {
                            view.showLoadError();
                        }
                    }
                });
    }

    /**
     * 上传开锁结果
     */
    public void uploadLockResult(boolean isOpenLockSuccess) {
        // Sends 1 for success and 0 for failure, and reads info.ordernum, so an order must already
        // be loaded. retry(3) sits after ResponseTransformer, so errors raised by the transformer
        // are retried too, up to three more subscriptions. Only a final failure closes the page.
        ApiClient.getService().uploadZhangLaoShiLockResult(info.ordernum,
                isOpenLockSuccess ? 1 : 0)
                .compose(new ResponseTransformer())
                .retry(3L)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .compose(view.bindToLifecycle())
                .subscribe(new CommonSingleObserver() {
                    @Override
                    public void onSuccess(Object o) {
                        super.onSuccess(o);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.closePage();
                    }
                });
    }

    /**
     * Returns false only for pending orders that reach the pending check; loadOrder ignores the
     * result.
     */
    private boolean applyOrder(UnfinishedInfo_v2 info) {
        this.info = info;

        if (OrderStates.isInputNumber(info)) {
            view.showInputNumberLayout();
        } else {
            view.showDefaultLayout();
        }

        // Failed unlock is checked before riding, so an order matching both reports the failure
        // and is not shown.
        if (OrderStates.isUnlockFailed(info)) {
            uploadLockResult(false);
        } else if (OrderStates.isRiding(info)) {
            view.showOrder(info);
        } else {
            if (OrderStates.isRepairing(info)) {
                if (!flag) {
                    flag = false;
                }

                // When ModelUtils says to skip, time is reported up at once, before the repairing
                // view is shown, and the page stays open.
                if (ModelUtils.shouldSkipCountdown()) {
                    view.onRepairTimeUp(this.info);
                    return true;
                }

                view.showRepairing();
                final int time = RepairTimeUtils.getRemainingSeconds(info);

                // An expired repair window reports time up and returns before the pending check,
                // so the page is not closed here.
                if (time <= 0) {
                    view.onRepairTimeUp(info);
                    return true;
                }

                startCountdown(time);
            }

            // Pending orders keep the page open and any countdown running. Every other state that
            // reaches this point closes the page, including a repairing order whose countdown was
            // just started.
            if (OrderStates.isPending(info)) {
                return false;
            }

            view.closePage();
        }

        return true;
    }

    private void startCountdown(final int seconds) {
        // Stops the previous timer before a new one is created, so repeated loads never stack
        // countdowns.
        cancelCountdown();
        timeObserver = new RepairTimeObserver();
        // emits the remaining seconds once per second, down to 0
        io.reactivex.Flowable.intervalRange(0, seconds + 1, 0, 1, TimeUnit.SECONDS)
                .map(new io.reactivex.functions.Function<Long, Long>() {
                    @Override
                    public Long apply(Long aLong) throws Exception {
                        // Maps the emitted index to remaining seconds. For example, seconds = 2
                        // yields 2, 1, 0.
                        return seconds - aLong;
                    }
                })
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .compose(view.bindToLifecycle())
                .subscribe(timeObserver);
    }

    private class RepairTimeObserver extends CommonFlowableObserver<Long> {
        @Override
        public void onNext(Long aLong) {
            onTick(aLong);
        }

        public void onTick(Long aLong) {
            super.onNext(aLong);
            int secs = aLong.intValue();
            if (secs <= 0) {
                view.onRepairTimeUp(info);
                // Disposes the timer once time is up, so timeObserver no longer holds a live
                // subscription after its last tick.
                cancelCountdown();
            } else {
                view.showCountdown();
                view.showRemainingSeconds(secs);
            }
        }
    }

    private void cancelCountdown() {
        if (timeObserver != null && !timeObserver.isDisposed()) {
            timeObserver.dispose();
        }
    }

    @Override
    public void retryLoad() {
        this.loadOrder();
    }
}
