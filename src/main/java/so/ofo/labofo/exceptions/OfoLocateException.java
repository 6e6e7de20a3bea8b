/*
 * OfoRuntimeException built from a detail message, with a getMessage override that prefers the
 * message of a held BaseResponse.
 */
package so.ofo.labofo.exceptions;

import com.zenvevel.pandora.network.model.BaseResponse;

public class OfoLocateException extends OfoRuntimeException{

    private BaseResponse result;

    public OfoLocateException(String detailMessage) {
        super(detailMessage);
    }

    @Override
    public String getMessage() {
        // With no response held, this returns the detail message passed to the constructor.
        return result != null ? result.getMsg() : super.getMessage();
    }

}
