/*
 * Hex, ASCII and array-concatenation helpers. Unlike ByteUtils, bytesToHex returns an empty string
 * rather than null for null or empty input, and the concat methods return the sole argument
 * itself, not a copy, when given a single array.
 */
package so.ofo.bluetooth.utils;

import java.lang.reflect.Array;

public class ConvertUtils {

    /**
     * 二进制转字符串
     */
    public static String bytesToHex(byte[] bytes) {
        String str = "";
        if (bytes != null && bytes.length > 0) {
            StringBuilder hex = new StringBuilder(2 * bytes.length);
            for (byte aByte : bytes) {
                // Writes the high nibble and then the low nibble in lowercase, so byte 0xA5
                // becomes "a5".
                hex.append("0123456789abcdef".charAt((aByte & 0xF0) >> 4))
                        .append("0123456789abcdef".charAt((aByte & 0x0F)));
            }
            str = hex.toString();
        }
        return str;
    }

    /**
     * 字符串转二进制
     */
    public static byte[] hexToBytes(String str) {
        byte[] bytes = null;
        if (str != null) {
            int len = str.length();
            bytes = new byte[len / 2];
            for (int i = 0; i < len; i += 2) {
                // Character.digit accepts both letter cases; null input returns null and an empty
                // string returns an empty array.
                bytes[i / 2] = (byte) ((Character.digit(str.charAt(i), 16) << 4)
                        + Character.digit(str.charAt(i + 1), 16));
            }
        }
        return bytes;
    }

    /**
     * 二进制转ASCII
     */
    public static String bytesToAscii(byte[] bytes) {
        String str = "";
        if (bytes != null && bytes.length > 0) {
            for (byte aByte : bytes) {
                // Each byte is cast straight to char, so 0x41 becomes 'A', while a negative byte
                // sign-extends and -1 becomes U+FFFF.
                str += ((char) aByte);
            }
        }
        return str;
    }

    /**
     * 数组拼接
     */
    public static <T> T[] concatArrays(T[]... abs) {
        T[] ret = null;
        if (abs != null) {
            if (abs.length > 1) {
                int length = 0;
                for (T[] array : abs) {
                    length += (array).length;
                }
                //noinspection unchecked
                ret = (T[]) Array.newInstance(abs.getClass().getComponentType()
                        .getComponentType(), length);
                int offset = 0;
                for (T[] array : abs) {
                    System.arraycopy(array, 0, ret, offset, array.length);
                    offset += array.length;
                }
            } else {
                ret = abs[0];
            }
        }
        return ret;
    }

    public static String byteToHex(byte b) {
        // Formatter treats a negative byte as unsigned, so -1 prints as "FF" and 10 prints as
        // "0A".
        return String.format("%02X", b);
    }

    public static byte[] concatBytes(byte[]... abs) {
        byte[] ret = null;
        if (abs != null) {
            if (abs.length > 1) {
                int length = 0;
                for (byte[] array : abs) {
                    // Null entries are skipped both when sizing and when copying, so they add
                    // nothing to the result.
                    if (array != null) {
                        length += (array).length;
                    }
                }
                ret = new byte[length];
                int offset = 0;
                for (byte[] array : abs) {
                    if (array != null) {
                        System.arraycopy(array, 0, ret, offset, array.length);
                        offset += array.length;
                    }
                }
            } else {
                ret = abs[0];
            }
        }
        return ret;
    }
}
