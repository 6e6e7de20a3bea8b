/*
 * Names only the service and characteristic that the handler reads to obtain the shared key. The
 * inherited UUID match identifies the callback for that read.
 */
package so.ofo.bluetooth.operation.orderhand.mrzhang;

import java.util.UUID;

import so.ofo.bluetooth.constants.UUIDS;

public class SecretKeyOrder extends MrZhangBaseOrder {

    @Override
    public UUID getServiceUuid() {
        return UUIDS.UUID_3306;
    }

    @Override
    public UUID getCharacteristicUuid() {
        return UUIDS.UUID_6613;
    }

}
