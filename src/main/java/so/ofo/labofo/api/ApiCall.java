package so.ofo.labofo.api;

import android.app.Activity;
import android.text.TextUtils;

import com.zenvevel.pandora.model.Base;
import com.zenvevel.pandora.utils.ToastManager;

import io.reactivex.functions.Consumer;

import so.ofo.labofo.R;

/**
 * One request of an ApiRequest. send(body) posts it over the Retrofit layer (see LegacyRoutes); a
 * successful answer (errorCode 200) goes to the ResponseCallback on the main thread, a refused one
 * is shown as the server's message and a missing one as a network error. Nothing is delivered once
 * the activity is finishing.
 */
public class ApiCall<Req extends Request.Base, Resp extends Base, E> {

    private final Activity activity;
    private ResponseCallback<Resp> responseCallback;

    ApiCall(Activity activity) {
        this.activity = activity;
    }

    public void setResponseCallback(ResponseCallback<Resp> callback) {
        this.responseCallback = callback;
    }

    public void send(Req request) {
        LegacyRoutes.<Resp>send(request).subscribe(new Consumer<WrappedResponse<Resp>>() {
            @Override
            public void accept(WrappedResponse<Resp> response) {
                if (activity.isFinishing()) {
                    return;
                }
                if (!LegacyRoutes.isSuccess(response)) {
                    if (TextUtils.isEmpty(response.msg)) {
                        ToastManager.show(R.string.api_error_net_timeout);
                    } else {
                        ToastManager.show(response.msg);
                    }
                } else if (responseCallback != null) {
                    responseCallback.onResponse(response);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable error) {
                if (!activity.isFinishing()) {
                    ToastManager.show(R.string.api_error_net_timeout);
                }
            }
        });
    }
}
