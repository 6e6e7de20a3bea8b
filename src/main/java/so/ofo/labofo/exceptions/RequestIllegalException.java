/*
 * OfoRuntimeException for a rejected request, either empty or wrapping a cause.
 */
package so.ofo.labofo.exceptions;

public class RequestIllegalException extends OfoRuntimeException {

    public RequestIllegalException() {
    }

    public RequestIllegalException(Throwable throwable) {
        super(throwable);
    }
}
