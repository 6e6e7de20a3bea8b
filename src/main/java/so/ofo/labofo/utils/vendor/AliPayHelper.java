package so.ofo.labofo.utils.vendor;

import android.app.Activity;
import android.net.Uri;

import com.zenvevel.pandora.common.Callback;
import com.zenvevel.pandora.utils.AlipayAdapter;

import so.ofo.labofo.api.ApiCallbacks;
import so.ofo.labofo.api.ApiRequester;
import so.ofo.labofo.api.Request;
import so.ofo.labofo.api.Response;
import so.ofo.labofo.api.WrappedResponse;

/**
 * The labofo screens' entry to Alipay, over pandora's AlipayAdapter: paying an order (PayTask of
 * the served Alipay SDK) and the Zhima credit authorization, which opens the Alipay app and gets
 * its answer back through the deep link EntryActivity receives.
 */
public class AliPayHelper {

    private AliPayHelper() {
    }

    /**
     * Pays orderInfo through Alipay; onSuccess runs on the main thread only when Alipay reports
     * the order paid (9000). Any other result shows the failure toast.
     */
    public static void pay(Activity activity, String orderInfo, Runnable onSuccess) {
        AlipayAdapter.payWithAlipay(activity, orderInfo, onSuccess);
    }

    /**
     * Sends the Alipay deposit request (the claim bill) and pays the order it answers; onSuccess
     * runs only when Alipay reports it paid.
     */
    public static <E> void pay(final Activity activity,
                               ApiRequester<Request.DepositByAlipay, Response.DepositByAlipay, E> requester,
                               final Request.DepositByAlipay request, final Runnable onSuccess) {
        requester.request(new ApiRequester.RequestCallback<ApiRequester<Request.DepositByAlipay, Response.DepositByAlipay, E>.Call>() {
            @Override
            public void onCall(ApiRequester<Request.DepositByAlipay, Response.DepositByAlipay, E>.Call call) {
                call.setCallback(new ApiCallbacks.SuccessCallback<Response.DepositByAlipay>() {
                    @Override
                    public void onSuccess(WrappedResponse<Response.DepositByAlipay> response) {
                        if (response.values != null && response.values.info != null) {
                            pay(activity, response.values.info, onSuccess);
                        }
                    }
                });
                call.send(request);
            }
        });
    }

    /**
     * Opens the authorization url in Alipay; the callback gets the uri Alipay returns with.
     */
    public static void authorize(Activity activity, String url, Callback<Uri> callback) {
        AlipayAdapter.openUriWithCallback(activity, url, callback);
    }

    /**
     * Hands the uri Alipay returned with to the pending authorize callback, if any.
     */
    public static void handleAuthCallback(Uri uri) {
        AlipayAdapter.deliverResult(uri);
    }
}
