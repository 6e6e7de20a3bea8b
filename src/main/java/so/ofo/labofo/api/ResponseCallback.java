package so.ofo.labofo.api;

import com.zenvevel.pandora.model.Base;

/**
 * Receives the server's successful answer (errorCode 200) to an ApiCall, on the main thread; the
 * call itself shows a refused request's message.
 */
public interface ResponseCallback<T extends Base> {
    void onResponse(WrappedResponse<T> response);
}
