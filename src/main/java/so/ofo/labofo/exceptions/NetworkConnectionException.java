/*
 * Unchecked OfoRuntimeException for connection failures, either empty or wrapping the underlying
 * error as its cause.
 */
package so.ofo.labofo.exceptions;

/**
 * Signals a connection exception.
 */
public class NetworkConnectionException extends OfoRuntimeException {

    public NetworkConnectionException() {
    }

    public NetworkConnectionException(Throwable throwable) {
        super(throwable);
    }
}
