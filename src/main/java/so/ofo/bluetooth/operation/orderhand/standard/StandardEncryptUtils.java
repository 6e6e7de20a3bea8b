/*
 * Produces the 18-byte field sent after the 8001, 8002 and 8003 commands. It builds a 16-byte
 * block from the request type and the order number and CBC-encrypts it via CryptUtils, using the
 * token as key and the lock's random code as IV. It then returns the order number followed by
 * ciphertext bytes 8 to 15 as hex.
 */
package so.ofo.bluetooth.operation.orderhand.standard;

import java.util.Arrays;

import so.ofo.bluetooth.log.BLELogger;
import so.ofo.bluetooth.utils.ByteUtils;
import so.ofo.bluetooth.utils.CryptUtils;

public class StandardEncryptUtils {

    /**
     * 加密订单号
     *
     * @param type        加密类型 8001|8002|8003
     * @param token       密钥
     * @param iv          iv
     * @param orderNumber 原订单号
     * @return 订单号+认证数据的十六进制串，订单号过长时为空串，失败时为 null
     */
    public static String encryptData(String type, String token, String iv, String orderNumber) {

        String response;
        try {
            // The IV buffer is fixed at 16 bytes, so a shorter iv is zero-filled on the right. An
            // iv longer than 16 bytes makes arraycopy throw, which the catch turns into null.
            byte[] secretData = new byte[16];
            byte[] ivBdata = ByteUtils.hexToBytes(iv);
            System.arraycopy(ivBdata, 0, secretData, 0, ivBdata.length);
            byte[] orderNumberBytes = ByteUtils.hexToBytes(orderNumber);
            if (orderNumberBytes.length > 10) {
                BLELogger.info("order id error originalData=%s", orderNumber);
                return "";
            }
            // The order number is zero-filled on the right to 10 bytes; a 4-byte number leaves
            // bytes 4 to 9 at zero.
            byte[] originalData = new byte[10];
            System.arraycopy(orderNumberBytes, 0, originalData, 0, orderNumberBytes.length);
            //requestType+orderNumber+authPadding
            byte[] requestBytes = new byte[16];
            byte[] requestTypeBytes = ByteUtils.hexToBytes(type);
            System.arraycopy(requestTypeBytes, 0, requestBytes, 0, requestTypeBytes.length);
            int start = requestTypeBytes.length;
            System.arraycopy(originalData, 0, requestBytes, start, originalData.length);
            BLELogger.info("lock requestBytes data=%s", ByteUtils.bytesToHex(requestBytes));

            byte[] responseBytes = CryptUtils.encryptCbc(ByteUtils.hexToBytes(token), requestBytes, secretData);
            if (responseBytes == null || responseBytes.length == 8) return null;

            // The auth data is the second half of the first ciphertext block.
            byte[] authData = Arrays.copyOfRange(responseBytes, 8, 16);
            BLELogger.info("lock response auth=%s", ByteUtils.bytesToHex(authData));

            //orderNumber+authData
            byte[] resultBytes = new byte[18];
            System.arraycopy(originalData, 0, resultBytes, 0, originalData.length);
            System.arraycopy(authData, 0, resultBytes, originalData.length, authData.length);
            response = ByteUtils.bytesToHex(resultBytes);

        } catch (Exception e) {
            BLELogger.error(e, "encryptData error");
            response = null;
        }

        return response;
    }

}
