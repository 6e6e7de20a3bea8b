/*
 * Order whose payload is the bytes of CMD_CLEAR_LOCK, "+F".
 */
package so.ofo.bluetooth.operation.orderhand.twx;

public class ClearLockOrder extends TwxBaseOrder {

    @Override
    public byte[] getPayload() {
        return Command.CMD_CLEAR_LOCK.getBytes();
    }
}
