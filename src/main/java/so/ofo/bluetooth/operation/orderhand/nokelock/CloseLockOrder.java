/*
 * Recognises close reports from this lock type by decrypting them and checking hex prefixes.
 */
package so.ofo.bluetooth.operation.orderhand.nokelock;

import android.text.TextUtils;

import java.util.UUID;

import so.ofo.bluetooth.log.BLELogger;

public class CloseLockOrder extends NokeLockBaseOrder {

    private final String tag = "CloseLockOrder";


    public CloseLockOrder(byte[] cryptKey, byte[] pwd) {
        super(cryptKey, pwd);
    }

    @Override
    protected NLOrderType getOrderType() {
        return null;
    }


    /**
     * Ignores the characteristic UUID: any report whose decrypted hex starts with 0508 counts as a
     * close report. A null response gives false.
     */
    @Override
    public boolean write(UUID reportUuid, byte[] response) {
        String content = decryptToHex(response);
        BLELogger.debug("close lock order is my order valuse=%s", content);

        return !TextUtils.isEmpty(content) && content.startsWith("0508");
    }

    /**
     * Success needs the longer prefix 05080100, so a report can pass write and still be a failure.
     */
    public boolean isCloseLockSuccess(byte[] response) {
        boolean result;
        String content = decryptToHex(response);
        result = !TextUtils.isEmpty(content) && content.startsWith("05080100");
        BLELogger.debug("close content=%s|result =", content, result);
        return result;
    }
}
