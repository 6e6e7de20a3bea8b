/*
 * Builds the four encrypted packets that ask the lock to open and checks the lock's reply. The
 * packets carry the current time in seconds and slices of an HMAC-SHA1 of that time keyed by the
 * order secret. Each piece is AES-encrypted with the shared key read from the lock. Replies are
 * matched by the inherited characteristic check, then decrypted and tested by isOpenSuccess.
 */
package so.ofo.bluetooth.operation.orderhand.mrzhang;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import so.ofo.bluetooth.constants.UUIDS;
import so.ofo.bluetooth.log.BLELogger;
import so.ofo.bluetooth.utils.ConvertUtils;
import so.ofo.bluetooth.utils.CryptUtils;

public class OpenLockOrder extends MrZhangBaseOrder {

    /**
     * Comes from the order's key in the handler and is used as the HMAC secret.
     */
    private String secret;
    private final String expectedCode = "1";  // open lock  success response

    public OpenLockOrder(String secret) {
        this.secret = secret;
    }


    @Override
    public UUID getServiceUuid() {
        return UUIDS.UUID_800D;
    }

    @Override
    public UUID getCharacteristicUuid() {
        return UUIDS.UUID_800C_ALIAS_2;
    }


    /**
     * Each packet is two header bytes (a sequence number 0 to 3, then 4), followed by the
     * ciphertext and a tail made of the last two characters of the plain text. For example, a time
     * string ending in 42 gets the bytes of "42" as its tail and a header of 00 04.
     */
    @Override
    public List<byte[]> getPayloads() {
        List<byte[]> list = new ArrayList<>();
        byte[] localKey = getLocalKey();

        // Truncated to whole seconds. The same value feeds both the HMAC and the first packet, so
        // they describe one moment.
        int ts = (int) (System.currentTimeMillis() / 1000);
        String str = String.valueOf(ts);
        // The later packets slice this string at 0 to 8, 8 to 24 and its last 16 characters, so it
        // must be at least 24 characters long.
        String hmacSha1Secret = CryptUtils.hmacSha1(secret, str);


        // 1st
        str = String.valueOf(ts);
        // The time string is shorter than one AES block, so a padding mode is used here and for
        // the second packet, unlike packets three and four.
        byte[] encryptCon = CryptUtils.encryptByMode(localKey, str, "AES/ECB/ZeroPadding");
        byte[] tail = str.substring(str.length() - 2).getBytes();

        byte[] headSpan = {(byte) 0x00, (byte) 0x04};
        byte[] order = ConvertUtils.concatBytes(headSpan, encryptCon, tail);
        list.add(order);
        BLELogger.info("order1_length:" + order.length + ":" + ConvertUtils.bytesToHex(order));


        // 2st
        byte[] headSpan2 = {(byte) 0x01, (byte) 0x04};
        String str2 = hmacSha1Secret.substring(0, 8);
        byte[] encryptCon2 = CryptUtils.encryptByMode(localKey, str2, "AES/ECB/ZeroPadding");
        byte[] tail2 = str2.substring(str2.length() - 2).getBytes();
        byte[] order2 = ConvertUtils.concatBytes(headSpan2, encryptCon2, tail2);
        list.add(order2);
        BLELogger.info("order2_length:" + order2.length + ":" + ConvertUtils.bytesToHex(order2));


        // 3st
        byte[] headSpan3 = {(byte) 0x02, (byte) 0x04};
        String str3 = hmacSha1Secret.substring(8, 24);
        // NoPadding works because this slice is exactly 16 characters, which is one AES block.
        byte[] encryptCon3 = CryptUtils.encryptByMode(localKey, str3, "AES/ECB/NoPadding");
        byte[] tail3 = str3.substring(str3.length() - 2).getBytes();
        byte[] order3 = ConvertUtils.concatBytes(headSpan3, encryptCon3, tail3);
        list.add(order3);
        BLELogger.info("order3_length:" + order3.length + ":" + ConvertUtils.bytesToHex(order3));


        // 4st
        byte[] headSpan4 = {(byte) 0x03, (byte) 0x04};
        // The last 16 characters also make exactly one block for NoPadding.
        String str4 = hmacSha1Secret.substring(hmacSha1Secret.length() - 16);
        byte[] encryptCon4 = CryptUtils.encryptByMode(localKey, str4, "AES/ECB/NoPadding");
        byte[] tail4 = str4.substring(str4.length() - 2).getBytes();
        byte[] order4 = ConvertUtils.concatBytes(headSpan4, encryptCon4, tail4);
        list.add(order4);
        BLELogger.info("order4_length:" + order4.length + ":" + ConvertUtils.bytesToHex(order4));
        return list;
    }


    /**
     * Uses the same framing as the close report: 20 bytes, with a 2-byte head skipped and 16 bytes
     * decrypted. Unlike the close check, success depends on the last comma field, so "x,1" passes
     * and "1,0" does not.
     */
    public boolean isOpenSuccess(byte[] response) {
        boolean result = false;

        if (response == null || response.length != 20) {
            return result;
        }
        byte[] localKey = getLocalKey();
        byte[] payload = new byte[16];
        System.arraycopy(response, 2, payload, 0, payload.length);// 跳过前2个字节，中间16个字节为 AES128 加密内容

        byte[] content = CryptUtils.decryptWithCipher(localKey, payload, "AES/ECB/PKCS5Padding");
        String openResult = ConvertUtils.bytesToAscii(content);
        BLELogger.debug("openLockResult=%s" + openResult);

        if (!TextUtils.isEmpty(openResult)) {
            String[] temps = openResult.split(",");
            if (temps.length > 0 && TextUtils.equals(expectedCode, temps[temps.length - 1])) {
                result = true;
            }
        }
        return result;
    }

}
