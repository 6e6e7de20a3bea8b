/*
 * Common unchecked base for five of the exceptions here; its three constructors forward an empty,
 * message-only or cause-only form to RuntimeException.
 */
package so.ofo.labofo.exceptions;

public class OfoRuntimeException extends RuntimeException {

    public OfoRuntimeException() {
        super();
    }

    public OfoRuntimeException(String detailMessage) {
        super(detailMessage);
    }

    public OfoRuntimeException(Throwable throwable) {
        super(throwable);
    }
}
