/*
 * OfoRuntimeException that carries a whole server BaseResponse, so callers can read its error code
 * and message from the exception.
 */
package so.ofo.labofo.exceptions;

import com.zenvevel.pandora.network.model.BaseResponse;

public class UnExpectedException extends OfoRuntimeException {
    private BaseResponse result;

    public UnExpectedException(BaseResponse result) {
        this.result = result;

    }
    public BaseResponse getResult(){
        return result;
    }
    public int getErrorCode(){
        // A null response gives -1. getMessage then returns null, because the constructor passes
        // no message to the superclass.
        return result == null ? -1 : result.getErrorCode();
    }
    @Override
    public String getMessage() {
        return result != null ? result.getMsg() : super.getMessage();
    }

}
