/*
 * Sets the lock password by sending +K followed by the password in double quotes.
 */
package so.ofo.bluetooth.operation.orderhand.twx;

public class ResetPwdOrder extends TwxBaseOrder {

    private String password;

    public ResetPwdOrder(String password) {
        this.password = password;
    }

    @Override
    public byte[] getPayload() {
        // A password of 1234 gives +K"1234"; a null password gives +K"null".
        return (Command.CMD_SET_PWD + "\"" + password + "\"").getBytes();
    }
}
