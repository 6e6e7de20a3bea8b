/*
 * Unchecked OfoRuntimeException subtype with no state of its own, told apart by its type, with an
 * optional detail message.
 */
package com.zenvevel.pandora.network.exception;

import so.ofo.labofo.exceptions.OfoRuntimeException;

public class NoLocationPermissionException extends OfoRuntimeException {

    public NoLocationPermissionException() {
        super();
    }

    public NoLocationPermissionException(String detailMessage) {
        super(detailMessage);
    }
}
