/*
 * Passes 32-character strings to a native routine from a library loaded when the class
 * initializes; other lengths come back unchanged.
 */
package so.ofo.labofo.utils.model;

public class Crypt {
    static {
        System.loadLibrary("oeaw");
    }
    public static String decrypt(String deviceId, String strValue, long seed, String userId) {
        if (strValue.length()==32) {
            strValue = decryptImpl(deviceId, strValue, seed, userId);
            // A null native result becomes a fixed placeholder string.
            if (strValue==null) {
                strValue = "????";
            }
        }
        return strValue;
    }

    private static native String decryptImpl(String deviceId, String strValue, long seed, String userId);
}
