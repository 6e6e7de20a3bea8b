package so.ofo.labofo.wxapi;

import android.app.Activity;

import so.ofo.labofo.api.ApiCall;
import so.ofo.labofo.api.ApiCallback;
import so.ofo.labofo.api.ApiRequest;
import so.ofo.labofo.api.ApiRequester;
import so.ofo.labofo.api.Request;
import so.ofo.labofo.api.Response;
import so.ofo.labofo.api.ResponseCallback;
import so.ofo.labofo.api.WrappedResponse;

/**
 * Pays a deposit with WeChat: the deposit request opens the trade and answers its prepay, which
 * WX.pay hands to the WeChat SDK; when WeChat reports the payment paid the paying screen closes.
 */
public class PaymentManager {

    private static final PaymentManager INSTANCE = new PaymentManager();

    public static PaymentManager getInstance() {
        return INSTANCE;
    }

    public <E> void pay(final Activity activity, ApiRequest<Request.Deposit, Response.Deposit, E> requester,
                        final Request.Deposit request) {
        requester.send(new ApiCallback<ApiCall<Request.Deposit, Response.Deposit, E>>() {
            @Override
            public void execute(ApiCall<Request.Deposit, Response.Deposit, E> call) {
                call.setResponseCallback(new ResponseCallback<Response.Deposit>() {
                    @Override
                    public void onResponse(WrappedResponse<Response.Deposit> response) {
                        // Only a successful answer arrives here; the call shows a refused one.
                        if (response.values == null || response.values.info == null) {
                            return;
                        }
                        WX.getInstance().pay(response.values.info, new Runnable() {
                            @Override
                            public void run() {
                                activity.finish();
                            }
                        });
                    }
                });
                call.send(request);
            }
        });
    }

    /**
     * The same over the ApiRequester layer (the claim bill): afterPay runs, instead of closing the
     * screen, once WeChat reports the payment paid.
     */
    public <E> void pay(final Activity activity, ApiRequester<Request.Deposit, Response.Deposit, E> requester,
                        final Request.Deposit request, final Runnable afterPay) {
        requester.request(new ApiRequester.RequestCallback<ApiRequester<Request.Deposit, Response.Deposit, E>.Call>() {
            @Override
            public void onCall(ApiRequester<Request.Deposit, Response.Deposit, E>.Call call) {
                call.setCallback(new so.ofo.labofo.api.ApiCallbacks.SuccessCallback<Response.Deposit>() {
                    @Override
                    public void onSuccess(WrappedResponse<Response.Deposit> response) {
                        if (response.values == null || response.values.info == null) {
                            return;
                        }
                        WX.getInstance().pay(response.values.info, afterPay);
                    }
                });
                call.send(request);
            }
        });
    }
}
