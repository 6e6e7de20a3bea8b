/*
 * Wraps AES encryption and decryption through javax.crypto and adds an HmacSHA1 hex digest.
 * encryptHex and encryptByMode use a transformation string to choose between an ECB no-padding
 * path and a zero-padded CBC path, while the other methods take raw byte keys directly. Every
 * method catches its exceptions, logs or prints them and returns null, so callers must check for
 * null.
 */
package so.ofo.bluetooth.utils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import so.ofo.bluetooth.log.BLELogger;

/**
 * 加解密算法
 */
public class CryptUtils {
    /**
     * Used only as a selector value for encryptByMode and never passed to Cipher.getInstance here.
     */
    public static final String AES_ECB_ZERO_PADDING = "AES/ECB/ZeroPadding";
    public static final String AES_ECB_PKCS5_PADDING = "AES/ECB/PKCS5Padding";
    public static final String AES_ECB_NO_PADDING = "AES/ECB/NoPadding";
    private static final String AES_CBC_NO_PADDING = "AES/CBC/NoPadding";
    private static final String TAG = "CryptUtils";

    public static byte[] encryptHex(String data, String seedKey, String type) {
        // The hex-decoded data becomes the AES key passed on as key, and the bytes of seedKey
        // become the plaintext.
        byte[] hex2bytes = ConvertUtils.hexToBytes(data);
        return encryptByMode(hex2bytes, seedKey, type);
    }

    public static byte[] encryptByMode(byte[] key, String seedKey, String type) {
        byte[] bytes = null;
        // Only the no-padding and zero-padding names are handled; any other type, including
        // AES_ECB_PKCS5_PADDING, returns null.
        switch (type) {
            case AES_ECB_NO_PADDING:
                bytes = encryptNoPadding(key, seedKey);
                break;
            case AES_ECB_ZERO_PADDING:
                bytes = encryptZeroPadding(key, seedKey);
                break;
        }
        return bytes;
    }

    /**
     * AES/ECB/NoPadding
     *
     * @param key  原文
     * @param data 秘钥
     * @return 密文
     */
    public static byte[] encryptEcbNoPadding(byte[] key, byte[] data) {
        byte[] ret = null;
        try {
            // NoPadding requires the plaintext length to be a multiple of 16 and a valid AES key
            // length; otherwise the exception is logged and null is returned.
            SecretKeySpec keySpec = new SecretKeySpec(data, "AES");
            Cipher cipher = Cipher.getInstance(AES_ECB_NO_PADDING);
            cipher.init(Cipher.ENCRYPT_MODE, keySpec);
            ret = cipher.doFinal(key);
        } catch (Exception e) {
            BLELogger.error(e, "encryptEcbNoPadding exception..");
        }
        return ret;
    }

    /**
     * AES/ECB/NoPadding
     *
     * @param key  密文
     * @param data 秘钥
     * @return 原文
     */
    public static byte[] decryptEcbNoPadding(byte[] key, byte[] data) {
        byte[] ret = null;
        try {
            SecretKeySpec keySpec = new SecretKeySpec(data, "AES");
            Cipher cipher = Cipher.getInstance(AES_ECB_NO_PADDING);
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            ret = cipher.doFinal(key);
        } catch (Exception e) {
            BLELogger.error(e, "decryptEcbNoPadding exception..");
        }
        return ret;
    }

    public static byte[] decryptWithCipher(byte[] key, byte[] data, String cipherType) {
        byte[] result = null;
        try {
            // Unlike encryptEcbNoPadding, the first argument is the key and the second is the
            // input to decrypt.
            SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
            Cipher cipher = Cipher.getInstance(cipherType);
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            result = cipher.doFinal(data);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return result;
    }

    private static byte[] encryptNoPadding(byte[] key, String data) {
        byte[] result = null;
        try {
            SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
            Cipher cipher = Cipher.getInstance(AES_ECB_NO_PADDING);
            cipher.init(Cipher.ENCRYPT_MODE, keySpec);
            // The string's bytes come from the platform default charset and must total a multiple
            // of 16, since no padding is added.
            result = cipher.doFinal(data.getBytes());
            BLELogger.info("NoPadding:%s", ConvertUtils.bytesToHex(result));
        } catch (Exception e) {
            BLELogger.info("encrypt NoPadding exception.." + e.getMessage());
        }
        return result;
    }

    private static byte[] encryptZeroPadding(byte[] key, String data) {
        byte[] result = null;
        try {
            byte[] realKey = key;
            // A key longer than 16 bytes loses its first byte: 17 bytes become bytes 1 to 16,
            // while 20 bytes leave 19 and the method returns null.
            if (key.length > 16) {
                realKey = Arrays.copyOfRange(key, 1, key.length);
            }
            if (realKey.length != 16) {
                return null;
            }
            // Encrypts in AES/CBC mode with an IV of 16 zero bytes, so the padding is done by hand
            // below.
            byte[] IV = new byte[16];
            byte[] sourceBuff = data.getBytes();
            // Zero-extends the input to the next multiple of 16: 20 bytes become (20 / 16 + 1) *
            // 16 = 32, while an exact multiple such as 16 is left as is.
            if (sourceBuff.length % 16 != 0) {
                sourceBuff = Arrays.copyOf(sourceBuff, ((sourceBuff.length / 16) + 1) * 16);
            }
            Cipher cc = Cipher.getInstance(AES_CBC_NO_PADDING);
            cc.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(realKey, "AES"), new IvParameterSpec(IV));
            result = cc.doFinal(sourceBuff);
            BLELogger.info("zeroPadding:" + ConvertUtils.bytesToHex(result));
        } catch (Exception e) {
            BLELogger.error(e, "encryptZeroPadding exception..");
        }
        return result;
    }


    /**
     * HmacSHA1 签名，结果转为十六进制字符串
     */
    public static String hmacSha1(String keyStr, String valueStr) {
        String result = null;
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            SecretKeySpec secret = new SecretKeySpec(keyStr.getBytes(), "HmacSHA1");
            mac.init(secret);
            // The 20-byte SHA-1 MAC becomes a 40-character lowercase hex string; both input
            // strings are encoded with the platform default charset.
            byte[] digest = mac.doFinal(valueStr.getBytes());
            result = ConvertUtils.bytesToHex(digest);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            BLELogger.info("encryptSha1_exception");
        }
        return result;
    }

    public static byte[] encryptCbc(byte[] key, byte[] data, byte[] iv) {
        if (key == null || data == null || iv == null) {
            return null;
        }
        byte[] realKey = key;
        // Uses the same key rule as encryptZeroPadding: longer keys drop one leading byte, and
        // exactly 16 bytes are then required.
        if (key.length > 16) {
            realKey = Arrays.copyOfRange(key, 1, key.length);
        }
        if (realKey.length != 16) {
            return null;
        }
        byte[] result = null;
        try {
            Cipher cipher = Cipher.getInstance(AES_CBC_NO_PADDING);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(realKey, "AES"), new IvParameterSpec(iv));
            // No padding is added, so data must be a multiple of 16 bytes and iv exactly 16 bytes,
            // or the exception is printed and null is returned.
            result = cipher.doFinal(data);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return result;
    }
}
