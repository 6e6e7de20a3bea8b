/*
 * Base for this lock's text orders: fixes the write target and accepts every reply.
 */
package so.ofo.bluetooth.operation.orderhand.twx;

import java.util.UUID;

import so.ofo.bluetooth.constants.UUIDS;
import so.ofo.bluetooth.operation.orderhand.BaseOrder;

public abstract class TwxBaseOrder extends BaseOrder {
    /**
     * TwxOrderHandler passes this value first and getServiceUuid second to
     * writeCharacteristicValue. Those are the same positions where StandardOrderHandler passes
     * UUID_8957 and CHAR_0F01, so the two getters must stay paired.
     */
    @Override
    public UUID getCharacteristicUuid() {
        return UUIDS.SERVICE_UUID_ALIAS;
    }

    @Override
    public UUID getServiceUuid() {
        return UUIDS.CHAR_UUID_2;
    }

    @Override
    public boolean write(UUID characteristicUuid, byte[] returnValueByte) {
        return true;
    }
}
