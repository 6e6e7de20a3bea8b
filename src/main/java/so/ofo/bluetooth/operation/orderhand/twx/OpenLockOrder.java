/*
 * Order whose payload is CMD_OPEN_LOCK, "+J", sent after the lock accepts the token.
 */
package so.ofo.bluetooth.operation.orderhand.twx;

public class OpenLockOrder extends TwxBaseOrder {

    @Override
    public byte[] getPayload() {
        return Command.CMD_OPEN_LOCK.getBytes();
    }
}
