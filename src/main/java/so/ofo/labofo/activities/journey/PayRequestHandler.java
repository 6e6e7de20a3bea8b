/*
 * Handles a pay request that arrives from the web page over the JS bridge on the billing screen.
 * It pays the current journey's order with the given transfer value while a loading dialog is
 * shown. PayResultObserver answers the page, and DismissLoadingAction hides the dialog once the
 * request ends.
 */
package so.ofo.labofo.activities.journey;

import com.zenvevel.mobile.jsbridge.BridgeHandler;
import com.zenvevel.mobile.jsbridge.CallBackFunction;
import com.zenvevel.pandora.widget.blurdialog.LoadingDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONObject;

import so.ofo.labofo.adt.PayInfo;
import so.ofo.labofo.adt.UnfinishedInfoV2;
import so.ofo.labofo.repository.impl.JourneyRepository;
import so.ofo.labofo.repository.impl.OrderRepository;

class PayRequestHandler implements BridgeHandler {

    final BillingDetailActivity activity;

    PayRequestHandler(BillingDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleRequest(JSONObject obj, final CallBackFunction callBackFunction) {
        // A null request or a missing "transfer" key both give an empty transfer string.
        String transfer = obj == null ? "" : obj.optString("transfer");
        final UnfinishedInfoV2 unfinishedInfo = JourneyRepository.getInstance().getCurrentJourney();
        // Without a current journey there is nothing to pay, so the activity exits through
        // exitOnError and the bridge callback is never answered.
        if (unfinishedInfo == null) {
            activity.exitOnError();
        } else {
            // The dialog is created once and reused by later requests on the same activity.
            if (activity.mLoadingDialog == null) {
                activity.mLoadingDialog = LoadingDialog.newInstance();
            }
            activity.mLoadingDialog.showLoading(activity.getSupportFragmentManager());


            // The request runs on the io scheduler and delivers results on the main thread, and it
            // is tied to the activity's destroy event. doFinally dismisses the dialog on both
            // success and error.
            OrderRepository.getInstance().payOrderWithMethod(unfinishedInfo, false, transfer)
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(activity.<PayInfo>getDestroyEvent()).subscribeOn(Schedulers.io())
                    .doFinally(new DismissLoadingAction(PayRequestHandler.this))
                    .subscribe(new PayResultObserver(PayRequestHandler.this, callBackFunction,
                            unfinishedInfo));
        }
    }


}
