package so.ofo.labofo.api;

import android.app.Activity;
import android.text.TextUtils;

import com.zenvevel.map.model.CommonPosition;
import com.zenvevel.pandora.model.Base;
import com.zenvevel.pandora.utils.LocateHelper;
import com.zenvevel.pandora.utils.ToastManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import so.ofo.labofo.R;
import so.ofo.labofo.neogeo.LocationTracker;
import so.ofo.mapofo.geo.GeoLocation;

/**
 * Legacy request helper of one endpoint: new ApiRequester(activity, EndpointClass).request(callback)
 * hands a fresh Call to the callback, which sets its listeners and sends the request body. The
 * request goes over the Retrofit layer (see LegacyRoutes); listeners run on the main thread and are
 * dropped once the activity is finishing.
 *
 * @param <Req>  request body (a Request.* class)
 * @param <Resp> response payload (a Response.* class)
 * @param <E>    endpoint marker type, e.g. ApiServices.UnfinishedV2Service
 */
public class ApiRequester<Req extends Request.Base, Resp extends Base, E> {

    /** Receives each new call, to set its listeners and send the request body. */
    public interface RequestCallback<C> {
        void onCall(C call);
    }

    private final Activity activity;
    private final Class<E> endpoint;

    public ApiRequester(Activity activity, Class<E> endpoint) {
        this.activity = activity;
        this.endpoint = endpoint;
    }

    public void request(RequestCallback<Call> callback) {
        callback.onCall(new Call());
    }

    /** Receives each new call with the user's position, to build a located request and send it. */
    public interface LocatedRequestCallback<C> {
        void onLocated(GeoLocation location, C call);
    }

    /** Locates the user (a cached fix, else a new one within 10 s), then hands a fresh Call over. */
    public void requestWithLocation(final LocatedRequestCallback<Call> callback) {
        LocateHelper.locateOrCached(10, activity)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<CommonPosition>() {
                    @Override
                    public void accept(CommonPosition position) {
                        if (!activity.isFinishing()) {
                            callback.onLocated(LocationTracker.of(position), new Call());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable error) {
                        ToastManager.show(R.string.apicycle_wait_gps);
                    }
                });
    }

    /** One request to the endpoint. */
    public class Call {
        /**
         * Set by a listener that has dealt with a failed call; otherwise the call shows the server's
         * message or a network error itself.
         */
        public boolean handled;
        private ApiCallbacks.SuccessCallback<Resp> onSuccess;
        private ApiCallbacks.FailedResponseListener<Resp> onFailedResponse;
        private ApiCallbacks.CompleteListener<Resp> onComplete;

        public void setCallback(ApiCallbacks.SuccessCallback<Resp> callback) {
            this.onSuccess = callback;
        }

        public void setOnFailedResponse(ApiCallbacks.FailedResponseListener<Resp> listener) {
            this.onFailedResponse = listener;
        }

        public void setOnComplete(ApiCallbacks.CompleteListener<Resp> listener) {
            this.onComplete = listener;
        }

        public void execute(Req request) {
            LegacyRoutes.<Resp>send(request).subscribe(new Consumer<WrappedResponse<Resp>>() {
                @Override
                public void accept(WrappedResponse<Resp> response) {
                    if (activity.isFinishing()) {
                        return;
                    }
                    if (LegacyRoutes.isSuccess(response)) {
                        if (onSuccess != null) {
                            onSuccess.onSuccess(response);
                        }
                        if (onComplete != null) {
                            onComplete.onComplete(new ApiCallbacks.Result.Success<>(response));
                        }
                        return;
                    }
                    // A refused request goes to its own listener when there is one; else it
                    // completes as a FailedResponse.
                    if (onFailedResponse != null) {
                        handled = true;
                        onFailedResponse.onFailedResponse(response);
                    } else if (onComplete != null) {
                        onComplete.onComplete(new ApiCallbacks.Result.FailedResponse<>(response));
                    }
                    if (!handled) {
                        if (TextUtils.isEmpty(response.msg)) {
                            ToastManager.show(R.string.api_error_net_timeout);
                        } else {
                            ToastManager.show(response.msg);
                        }
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable error) {
                    if (activity.isFinishing()) {
                        return;
                    }
                    if (onComplete != null) {
                        onComplete.onComplete(new ApiCallbacks.Result.Error<Resp>(error));
                    }
                    if (!handled) {
                        ToastManager.show(R.string.api_error_net_timeout);
                    }
                }
            });
        }

        public void send(Req request) {
            execute(request);
        }
    }
}
