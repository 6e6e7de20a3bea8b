/*
 * Order whose payload is CMD_LOCK_STATUS, "? ", used for status polling.
 */
package so.ofo.bluetooth.operation.orderhand.twx;

public class LockStatusOrder extends TwxBaseOrder {

    @Override
    public byte[] getPayload() {
        return Command.CMD_LOCK_STATUS.getBytes();
    }
}
