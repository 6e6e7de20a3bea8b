/*
 * Converts between hex strings and byte arrays; both methods here return null for null or empty
 * input.
 */
package so.ofo.bluetooth.utils;

public class ByteUtils {

    public static byte[] hexToBytes(String hexStr) {
        if ((hexStr == null) || (hexStr.equals("")))
            return null;
        hexStr = hexStr.toUpperCase();
        int step = 2;
        // Two characters make one byte, so an odd trailing character is ignored: "0a1f" is
        // upper-cased to "0A1F" and gives 0x0A, 0x1F.
        int len = hexStr.length() / step;
        char[] temp = hexStr.toCharArray();
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            int pos = i * step;
            out[i] = ((byte) ((hexCharToNibble(temp[pos]) << 4) | hexCharToNibble(temp[(pos + 1)])));
        }
        return out;
    }

    private static byte hexCharToNibble(char hexChar) {
        String hexMapping = "0123456789ABCDEF";
        return (byte) hexMapping.indexOf(hexChar);
    }

    public static String bytesToHex(byte[] bytes) {
        String result = null;
        StringBuilder sb = new StringBuilder("");
        if ((bytes != null) && (bytes.length > 0)) {
            for (int i = 0; i < bytes.length; i++) {
                // Masking with 0xFF turns a signed byte such as -1 into 255, printed as "ff";
                // single digits like "5" are zero-padded to "05".
                String temp = Integer.toHexString(bytes[i] & 0xFF);
                if (temp.length() < 2)
                    sb.append(0);
                sb.append(temp);
            }
            result = sb.toString();
        }
        return result;
    }
}
