package so.ofo.bluetooth.utils;

/**
 * CRC-8 check byte for the TWX 1.0.1 order-number frame (CommandBuilder). The frame gives no
 * polynomial, so this uses CRC-8/MAXIM (Dallas 1-Wire): polynomial x^8+x^5+x^4+1, reflected
 * (0x8C), initial value 0, no final xor. A lock on the other end must check the same way.
 */
public class CRC8 {

    private CRC8() {
    }

    /**
     * CRC over buf[0..len).
     */
    public static byte checksum(byte[] buf, int len) {
        int crc = 0;
        for (int i = 0; i < len; i++) {
            crc ^= buf[i] & 0xFF;
            for (int bit = 0; bit < 8; bit++) {
                if ((crc & 0x01) != 0) {
                    crc = (crc >>> 1) ^ 0x8C;
                } else {
                    crc >>>= 1;
                }
            }
        }
        return (byte) crc;
    }
}
