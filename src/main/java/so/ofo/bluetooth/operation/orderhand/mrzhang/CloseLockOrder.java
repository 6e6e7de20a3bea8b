/*
 * Recognises close-lock reports on the lock's notify characteristic and decides whether each one
 * signals success. The handler first matches a report through the inherited UUID check, then calls
 * isCloseSuccess, which decrypts the 16 bytes after a 2-byte header with the shared key and tests
 * the first comma-separated field.
 */
package so.ofo.bluetooth.operation.orderhand.mrzhang;

import android.text.TextUtils;

import java.util.UUID;

import so.ofo.bluetooth.constants.UUIDS;
import so.ofo.bluetooth.log.BLELogger;
import so.ofo.bluetooth.utils.ConvertUtils;
import so.ofo.bluetooth.utils.CryptUtils;

public class CloseLockOrder extends MrZhangBaseOrder {


    private final String tag = "OperateBLE";
    private final String expectedCode = "1";

    @Override
    public UUID getServiceUuid() {
        return UUIDS.UUID_800E;
    }

    @Override
    public UUID getCharacteristicUuid() {
        return UUIDS.UUID_800C_ALIAS_3;
    }

    /**
     * Returns false for null or any length other than 20. Otherwise the shared key must already be
     * set. Only the first field is compared, so a plain text of "1,xx" yields true.
     */
    public boolean isCloseSuccess(byte[] response) {
        boolean result = false;
        if (response == null || response.length != 20) {
            return false;
        }
        byte[] localKey = getLocalKey();
        byte[] payload = new byte[16];
        System.arraycopy(response, 2, payload, 0, payload.length);// 跳过前2个字节，中间16个字节为 AES128 加密内容

        byte[] content = CryptUtils.decryptWithCipher(localKey, payload, "AES/ECB/PKCS5Padding");
        String closeResult = ConvertUtils.bytesToAscii(content);
        BLELogger.debug("closeResult=%s", closeResult);

        if (!TextUtils.isEmpty(closeResult)) {
            String[] temps = closeResult.split(",");
            if (temps.length > 0 && TextUtils.equals(expectedCode, temps[0])) {
                result = true;

            }
        }
        return result;
    }

}
