/*
 * Builds and reads the 16-byte AES-ECB frames used by this lock type. Subclasses append payload
 * bytes in their constructors and choose a command code. getPayload lays out the command, the
 * payload and the first four bytes of the token held in the params singleton, pads the rest with
 * random bytes and encrypts the block with the crypt key. decryptToHex turns a reply back into hex
 * so subclasses can match it by prefix.
 */
package so.ofo.bluetooth.operation.orderhand.nokelock;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import so.ofo.bluetooth.constants.UUIDS;
import so.ofo.bluetooth.log.BLELogger;
import so.ofo.bluetooth.operation.orderhand.BaseOrder;
import so.ofo.bluetooth.utils.ConvertUtils;
import so.ofo.bluetooth.utils.CryptUtils;

public class NokeLockBaseOrder extends BaseOrder {

    private final String tag = "NokeLockBaseOrder";
    /**
     * Grows with each addBytes call and is never cleared, so repeated getPayload calls reuse the
     * same bytes.
     */
    private final List<Byte> payload = new ArrayList<>();

    protected Random random = new Random();
    protected byte[] cryptKey;
    protected byte[] password;

    public NokeLockBaseOrder(byte[] cryptKey, byte[] password) {
        this.cryptKey = cryptKey;
        this.password = password;
    }

    @Override
    public UUID getServiceUuid() {
        return UUIDS.UUID_FEE7_ALIAS_3;
    }

    @Override
    public UUID getCharacteristicUuid() {
        return UUIDS.UUID_36F5;
    }

    /**
     * 添加新的有效载荷
     */
    protected void addBytes(byte... bytes) {
        if (bytes != null) {
            for (byte aByte : bytes) {
                payload.add(aByte);
            }
        }
    }

    /**
     * 获取有效载荷的长度
     */
    protected int payloadSize() {
        return payload.size();
    }

    /**
     * 获取对应索引的有效载荷
     */
    public byte payloadAt(int index) {
        return payload.get(index);
    }

    /**
     * Matches nothing by default. Subclasses that handle replies override it.
     */
    @Override
    public boolean write(UUID reportUuid, byte[] response) {
        return false;
    }

    /**
     * 将响应值解密为hex字符串
     */
    protected String decryptToHex(byte[] response) {
        String content = null;
        if (response != null) {
            // Only the first 16 bytes are decrypted, so a non-null response needs at least 16
            // bytes. A null response gives null.
            byte[] copy = new byte[16];
            System.arraycopy(response, 0, copy, 0, copy.length);
            content = ConvertUtils.bytesToHex(CryptUtils.decryptEcbNoPadding(copy, cryptKey));
        }
        return content;
    }


    protected NLOrderType getOrderType() {
        return NLOrderType.OPEN_LOCK;
    }

    /**
     * Example: a command code of 0x1234, a 7-byte payload and a 4-byte token fill 2+7+4 = 13
     * bytes, so 3 random bytes follow.
     */
    @Override
    public byte[] getPayload() {

        StringBuilder builder = new StringBuilder();

        // 添加命令
        int commandCode = getOrderType().getValue();
        builder.append(ConvertUtils.byteToHex((byte) ((commandCode >> 8) & 0xFF)))
                .append(ConvertUtils.byteToHex((byte) (commandCode & 0xFF)));

        // 添加有效载荷
        for (int i = 0; i < payloadSize(); i++) {
            builder.append(ConvertUtils.byteToHex(payloadAt(i)));
        }

        // 添加token
        if (NokeLockParams.getInstance().getToken() != null && NokeLockParams.getInstance().getToken().length >= 4) {
            for (int i = 0; i < 4; i++) {
                builder.append(ConvertUtils.byteToHex(NokeLockParams.getInstance().getToken()[i]));
            }
        } else {
            BLELogger.debug("nokelock base get order token error");
        }

        // 补齐到16个字节长度
        int len = 16;
        int remainder = builder.length();
        // Each byte is two hex characters, so half the string length is the number of bytes filled
        // so far.
        int position = remainder / 2;
        for (int i = position; i < len; i++) {
            // Padding values lie in 0 to 126, because nextInt(127) excludes 127.
            builder.append(ConvertUtils.byteToHex((byte) random.nextInt(127)));
        }

        // 加密
        return CryptUtils.encryptEcbNoPadding(ConvertUtils.hexToBytes(builder.toString()), cryptKey);
    }
}
