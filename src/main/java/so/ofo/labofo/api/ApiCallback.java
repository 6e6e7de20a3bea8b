package so.ofo.labofo.api;

/**
 * Receives the fresh ApiCall of an ApiRequest.send, to set its callback and send the request body.
 */
public interface ApiCallback<C> {
    void execute(C call);
}
