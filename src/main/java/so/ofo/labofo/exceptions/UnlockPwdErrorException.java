/*
 * Marker exception with no message or cause, adding nothing to its parent type.
 */
package so.ofo.labofo.exceptions;

import so.ofo.labofo.exceptions.OfoRuntimeException;

public class UnlockPwdErrorException extends OfoRuntimeException {

    public UnlockPwdErrorException() {
        super();
    }

}
