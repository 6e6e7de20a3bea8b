/*
 * Unchecked OfoRuntimeException subtype with no state of its own, told apart by its type; the
 * detail message is optional.
 */
package com.zenvevel.pandora.network.exception;

import so.ofo.labofo.exceptions.OfoRuntimeException;

public class NoPermissionException extends OfoRuntimeException {

    public NoPermissionException() {
        super();
    }

    public NoPermissionException(String detailMessage) {
        super(detailMessage);
    }
}
