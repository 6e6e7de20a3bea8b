/*
 * Turns the result of a pay request into a reply to the web page and the next screen.
 */
package so.ofo.labofo.activities.journey;

import android.app.Activity;

import com.zenvevel.mobile.jsbridge.BaseResponse;
import com.zenvevel.mobile.jsbridge.CallBackFunction;
import com.zenvevel.mobile.jsbridge.ResponseCodeConstants;
import com.zenvevel.pandora.network.exception.ErrorMessageFactory;
import com.zenvevel.pandora.network.exception.UnExpectedException;
import com.zenvevel.pandora.network.rxandroid.CommonSingleObserver;
import com.zenvevel.route.OfoRouter;

import org.parceler.Parcels;

import so.ofo.labofo.adt.PayInfo;
import so.ofo.labofo.adt.UnfinishedInfoV2;
import so.ofo.labofo.repository.impl.JourneyRepository;
import so.ofo.labofo.utils.inner.OrderUtils;

class PayResultObserver extends CommonSingleObserver<PayInfo> {
    final PayRequestHandler handler;
    final CallBackFunction function;
    final UnfinishedInfoV2 unfinishedInfo;

    PayResultObserver(PayRequestHandler handler, CallBackFunction function, UnfinishedInfoV2 unfinishedInfo) {
        this.handler = handler;
        this.function = function;
        this.unfinishedInfo = unfinishedInfo;
    }

    @Override
    public void onSuccess(PayInfo payInfo) {
        // On success the saved journey is cleared, the page receives STATUS_OK with the PayInfo,
        // and the billing activity finishes with RESULT_OK. If yap is above zero, the
        // "red-package" route opens next. For example, yap 3 with no lock passes lock type -1,
        // while yap 0 opens nothing.
        super.onSuccess(payInfo);
        JourneyRepository.getInstance().saveJourney((UnfinishedInfoV2) null);
        BaseResponse response = new BaseResponse(ResponseCodeConstants.STATUS_OK, ResponseCodeConstants.SUCCESS_MESSAGE);
        response.setValue(payInfo);
        function.onResponse(response);
        handler.activity.setResult(Activity.RESULT_OK);
        handler.activity.finish();
        if (payInfo.yap.intValue() > 0) {
            OfoRouter.getInstance().route("red-package")
                    .withInt("EXTRA_LOCK_TYPE", unfinishedInfo.lock != null ?
                            unfinishedInfo.lock.type : -1)
                    .withParcelable("PAYINFO_PARCELABLE_INTENT_EXTRA", Parcels.wrap(payInfo))
                    .navigate(handler.activity);
        }
    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
        // An UnExpectedException whose code OrderUtils treats as retryable exits the activity
        // without replying to the page. Any other error is answered with the literal code 1100 and
        // a readable message.
        if (e instanceof UnExpectedException && OrderUtils.isRetryableErrorCode(((UnExpectedException) e)
                .getErrorCode())) {
            handler.activity.exitOnError();
        } else {
            function.onResponse(new BaseResponse(1100,
                    ErrorMessageFactory.getErrorMessage(e)));
        }
    }
}
