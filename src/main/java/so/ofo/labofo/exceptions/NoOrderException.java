/*
 * OfoRuntimeException signalling that there is no order, carrying neither message nor cause.
 */
package so.ofo.labofo.exceptions;

public class NoOrderException extends OfoRuntimeException{
    public NoOrderException() {
        super();
    }
}
