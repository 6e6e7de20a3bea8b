/*
 * Sends the token as text prefixed with "#", so token abc becomes #abc.
 */
package so.ofo.bluetooth.operation.orderhand.twx;

public class TokenOrder extends TwxBaseOrder {

    private String token;

    public TokenOrder(String token) {
        this.token = token;
    }

    @Override
    public byte[] getPayload() {
        return ("#" + token).getBytes();
    }
}
