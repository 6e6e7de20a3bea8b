/*
 * Holds hex string codes for commands, statuses and results, plus one helper that rewrites a hex
 * string by masking its second byte.
 */
package so.ofo.bluetooth.constants;

import so.ofo.bluetooth.utils.ByteUtils;

public class BLECode {
    public static final String CMD_8001 = "8001";
    public static final String CMD_8002 = "8002";
    public static final String CMD_8003 = "8003";
    public static final String CMD_8004 = "8004";
    public static final String CMD_8005 = "8005";
    public static final String CMD_D200 = "D200";

    public static class StatusCode {
        public static final String STATUS_D200 = "D200";
        public static final String STATUS_D2 = "D2";
        public static final String STATUS_D208 = "D208";
    }

    public static class ResultCode {
        public static final String RESULT_E100 = "E100";
        public static final String RESULT_E122 = "E122";
    }

    /**
     * Keeps only bit 3 (value 8) of the second byte and re-encodes the bytes: a second byte of
     * 0x0F becomes 0x08 and 0x07 becomes 0x00, while input of one byte or less comes back
     * unchanged.
     */
    public static String maskSecondByte(String hex) {
        byte[] byteArray = ByteUtils.hexToBytes(hex);
        if (byteArray.length > 1) {
             byteArray[1] &= 8;
             return ByteUtils.bytesToHex(byteArray);
        }
        return hex;
    }
}
