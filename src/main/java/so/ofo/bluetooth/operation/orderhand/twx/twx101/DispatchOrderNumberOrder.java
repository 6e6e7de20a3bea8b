/*
 * Order whose payload is the two ASCII bytes of "AF".
 */
package so.ofo.bluetooth.operation.orderhand.twx.twx101;

import so.ofo.bluetooth.operation.orderhand.twx.TwxBaseOrder;

public class DispatchOrderNumberOrder extends TwxBaseOrder {

    @Override
    public byte[] getPayload() {
        return "AF".getBytes();
    }
}
