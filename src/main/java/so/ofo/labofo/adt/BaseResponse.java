package so.ofo.labofo.adt;

/**
 * The server's response envelope under its older labofo name; the fields and the unwrapping rules
 * are those of com.zenvevel.pandora.network.model.BaseResponse, so SingleRequestOperator and the
 * exceptions accept it.
 *
 * @param <T> type of the payload
 */
public class BaseResponse<T> extends com.zenvevel.pandora.network.model.BaseResponse<T> {

    public BaseResponse() {
    }

    public BaseResponse(int errorCode, String msg, T values) {
        super(errorCode, msg, values);
    }
}
