/*
 * Waits for the server to report an unlock that is done over the mobile network, by watching the
 * stream of unfinished journeys. startTcpUnlock tracks the start, disposes any earlier
 * subscription, and subscribes a new observer that receives items on the main thread and is bound
 * to the view's destroy event. Each emitted order goes through handleOrderStatus, which reports
 * success, shows the payment page or ends the flow. The subscription is disposed once
 * handleOrderStatus returns true, and a stream error also disposes it and finishes the flow with
 * null.
 */
package so.ofo.labofo.presenters.unlock;

import so.ofo.labofo.rxandroid.CommonFlowableObserver;
import com.zenvevel.pandora.track.StatisticEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import so.ofo.labofo.R;
import so.ofo.labofo.adt.UnfinishedInfoV2;
import so.ofo.labofo.contract.journey.UnlockingContract;
import so.ofo.labofo.model.JourneyConstants;
import so.ofo.labofo.repository.JourneyDataSource;
import so.ofo.labofo.repository.impl.JourneyRepository;
import so.ofo.labofo.utils.inner.OrderUtils;

public class TcpUnlockPresenter {

    private CommonFlowableObserver<UnfinishedInfoV2> orderObserver;
    private JourneyDataSource journeyDataSource;
    private UnlockingContract.UnlockFlowCallback flowCallback;
    private UnlockingContract.View view;

    public TcpUnlockPresenter(UnlockingContract.View view, UnlockingContract.UnlockFlowCallback flowCallback) {
        this.view = view;
        this.flowCallback = flowCallback;
        journeyDataSource = JourneyRepository.getInstance();
    }

    /**
     * tcp方式开锁
     */
    public void startTcpUnlock() {
        StatisticEvent.trackActive(R.string._vehicleflow_unlocking_GSMunlock_active_00416, UnlockLog.getIntance("GSMunlock").toString());
        // Disposing the previous observer keeps repeated calls from leaving two subscriptions that
        // would both react to the same order.
        if (orderObserver != null) {
            orderObserver.dispose();
        }
        orderObserver = new CommonFlowableObserver<UnfinishedInfoV2>() {
            @Override
            public void onNext(UnfinishedInfoV2 unfinishedInfoV2) {
                super.onNext(unfinishedInfoV2);
                if (handleOrderStatus(unfinishedInfoV2)) {
                    this.dispose();
                }
            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);
                this.dispose();
                // The error path has no order to pass, so the flow is finished with null.
                flowCallback.onUnlockFinished(null);
            }
        };
        journeyDataSource.observeUnfinishedJourneys()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(view.getDestroyEvent())
                .subscribe(orderObserver);
    }

    // 处理订单状态
    private boolean handleOrderStatus(UnfinishedInfoV2 unfinishedInfo) {
        // Returns true when the order reached a final state for this flow; any other state returns
        // false, and the stream keeps waiting for the next emission.
        boolean shouldCompleteStream;
        if (OrderUtils.isTimeoutOrCanceled(unfinishedInfo)) {
            // 被取消
            if (flowCallback.getUnlockStep() == 3) {
                flowCallback.onUnlockFinished(unfinishedInfo);
            }
            shouldCompleteStream = true;
            StatisticEvent.trackActive(R.string._vehicleflow_unlocking_GSMunlockfail_active_00418, UnlockLog.getIntance("GSMunlockfail").toString());
        } else if (OrderUtils.isFaulted(unfinishedInfo)) {
            // 故障单
            view.showPageByJourneyStatus(JourneyConstants.JourneyStatus.PAY_BILL, unfinishedInfo);
            shouldCompleteStream = true;
            StatisticEvent.trackActive(R.string._vehicleflow_unlocking_GSMunlocksuccess_active_00417, UnlockLog.getIntance("GSMunlocksuccess").toString());
        } else if (OrderUtils.isWaitingUnlock(unfinishedInfo)) {
            // 待开锁
            flowCallback.onUnlockSuccess(unfinishedInfo);
            shouldCompleteStream = true;
            StatisticEvent.trackActive(R.string._vehicleflow_unlocking_GSMunlocksuccess_active_00417, UnlockLog.getIntance("GSMunlocksuccess").toString());
        } else {
            shouldCompleteStream = false;
        }
        return shouldCompleteStream;
    }

}
