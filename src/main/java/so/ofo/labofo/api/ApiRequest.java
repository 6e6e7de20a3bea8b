package so.ofo.labofo.api;

import android.app.Activity;

import com.zenvevel.pandora.model.Base;

/**
 * Legacy request builder of one endpoint: new ApiRequest(activity, EndpointClass).send(callback)
 * hands a fresh ApiCall to the callback, which sets its ResponseCallback and sends the body.
 *
 * @param <Req>  request body (a Request.* class)
 * @param <Resp> response payload (a Response.* class)
 * @param <E>    endpoint marker type
 */
public class ApiRequest<Req extends Request.Base, Resp extends Base, E> {

    private final Activity activity;
    private final Class<E> endpoint;

    public ApiRequest(Activity activity, Class<E> endpoint) {
        this.activity = activity;
        this.endpoint = endpoint;
    }

    public void send(ApiCallback<? super ApiCall<Req, Resp, E>> callback) {
        callback.execute(new ApiCall<Req, Resp, E>(activity));
    }
}
