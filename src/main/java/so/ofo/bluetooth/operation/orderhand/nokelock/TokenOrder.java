/*
 * Builds the encrypted token request for this lock and reads the lock's encrypted reply to it.
 * getPayload puts two op-code bytes from the order type before the payload bytes added in the
 * constructor, fills the block to 16 bytes with random padding and encrypts it with cryptKey.
 * write decrypts a reply and accepts it only if it is a 16-byte block starting 0x06 0x02. From an
 * accepted reply it copies the token, state, mode and a version string into the shared
 * NokeLockParams singleton.
 */
package so.ofo.bluetooth.operation.orderhand.nokelock;

import java.security.SecureRandom;
import java.util.UUID;

import so.ofo.bluetooth.log.BLELogger;
import so.ofo.bluetooth.utils.ConvertUtils;
import so.ofo.bluetooth.utils.CryptUtils;

public class TokenOrder extends NokeLockBaseOrder {
    private final String TAG = "TokenOrder";
    /**
     * Static, so every instance draws its padding bytes from the same generator.
     */
    private static final SecureRandom PADDING_RANDOM = new SecureRandom();

    public TokenOrder(byte[] cryptKey, byte[] password) {
        super(cryptKey, password);
        // The two payload bytes that follow the op code, so an unpadded request is 4 bytes long.
        addBytes((byte) 0x01, (byte) 0x01);
    }

    @Override
    protected NLOrderType getOrderType() {
        return NLOrderType.TOKEN;
    }

    @Override
    public boolean write(UUID characteristicUuid, byte[] returnValueByte) {

        boolean isTokenOrder = true;
        String hex16 = decryptToHex(returnValueByte);
        byte[] returnValueBytes16 = ConvertUtils.hexToBytes(hex16);
        // A null result, a result of another length or a different header makes write return
        // false, and NokeLockParams is left untouched.
        if (returnValueBytes16 != null && returnValueBytes16.length == 16
                && (returnValueBytes16[0] == 0x06) && returnValueBytes16[1] == 0x02) {
            BLELogger.info("isTokenOrder....");
            // The token is bytes 3 to 6 of the reply; byte 2 is skipped.
            byte[] tokenBytes = {returnValueBytes16[3], returnValueBytes16[4], returnValueBytes16[5], returnValueBytes16[6]};
            NokeLockParams.getInstance().setState(returnValueBytes16[7]);
            NokeLockParams.getInstance().setMode(returnValueBytes16[10]);
            // Hex characters 16-17 are byte 8 and 18-19 are byte 9, read as unsigned values: bytes
            // 0x01 and 0x0A give the id "1.10".
            int verNum = Integer.parseInt(hex16.substring(16, 18), 16);
            int secondaryNum = Integer.parseInt(hex16.substring(18, 20), 16);
            NokeLockParams.getInstance().setDeviceId(verNum + "." + secondaryNum);
            NokeLockParams.getInstance().setToken(tokenBytes);
        } else {
            isTokenOrder = false;
        }
        BLELogger.info("Token order isMyOrder:" + hex16 +
                ",length:" + (returnValueBytes16 != null ? returnValueBytes16.length : "null") +
                ",isTokenOrder:" + isTokenOrder);
        return isTokenOrder;
    }

    @Override
    public byte[] getPayload() {
        StringBuilder token = new StringBuilder();
        // The op code is split into its high and low byte: a value of 0x0601 becomes 06 then 01.
        int opCodeInt = getOrderType().getValue();
        byte opCodeByte1 = (byte) ((opCodeInt >> 8) & 0xFF);
        byte opCodeByte2 = (byte) (opCodeInt & 0xFF);
        token.append(ConvertUtils.byteToHex(opCodeByte1)).append(ConvertUtils.byteToHex(opCodeByte2));
        for (int i = 0; i < payloadSize(); i++) {
            token.append(ConvertUtils.byteToHex(payloadAt(i)));
        }
        // Counts in hex characters, so half of it is the byte count. With 2 op-code bytes and 2
        // payload bytes that is 8 characters, and 12 random bytes are added to reach 16. If the
        // block already holds 16 or more bytes, nothing is added.
        int randomLength = token.length();
        for (int i = randomLength / 2; i < 16; i++) {
            // nextInt(127) yields 0 to 126, so each padding byte is non-negative.
            byte b = (byte) (PADDING_RANDOM.nextInt(127));
            token.append(ConvertUtils.byteToHex(b));
        }
        return CryptUtils.encryptEcbNoPadding(ConvertUtils.hexToBytes(token.toString()), cryptKey);
    }
}
