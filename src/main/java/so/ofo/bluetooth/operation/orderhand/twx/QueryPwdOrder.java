/*
 * Asks for the lock password with "?K". write serves the handler as a test for password replies,
 * and parsePassword extracts the value from them.
 */
package so.ofo.bluetooth.operation.orderhand.twx;

import java.util.UUID;

import so.ofo.bluetooth.log.BLELogger;

public class QueryPwdOrder extends TwxBaseOrder {
    private String TAG = "QueryPwdOrder";

    @Override
    public byte[] getPayload() {
        return Command.CMD_QUERY_PWD.getBytes();
    }

    @Override
    public boolean write(UUID characteristicUuid, byte[] resultByte) {
        if (null != resultByte) {
            String resultData = new String(resultByte);
            BLELogger.info("query Secret Order return=%s", resultData);
            // Only text starting with "K:" counts, so any other notification returns false.
            return resultData.startsWith(Command.PWD_RESPONSE_PREFIX);
        }
        return false;
    }

    public String parsePassword(byte[] resultByte) {
        if (null != resultByte) {
            String resultData = new String(resultByte);
            // Drops the first two characters without checking them: "K:1234" gives "1234", while
            // "K:" or shorter text gives null.
            if (resultData.length() > 2) {
                return resultData.substring(2);
            }
        }
        return null;
    }
}
