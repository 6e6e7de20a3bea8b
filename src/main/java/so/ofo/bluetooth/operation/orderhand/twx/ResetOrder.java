/*
 * Order whose payload is CMD_RESET, "+r".
 */
package so.ofo.bluetooth.operation.orderhand.twx;

public class ResetOrder extends TwxBaseOrder {

    @Override
    public byte[] getPayload() {
        return Command.CMD_RESET.getBytes();
    }
}
