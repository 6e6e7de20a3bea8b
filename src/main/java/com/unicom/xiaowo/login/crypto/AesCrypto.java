/*
 * Provides AES/CBC/PKCS5Padding encryption and decryption of strings, with Base64 text on the
 * ciphertext side, plus a helper that makes 16-character random keys from a UUID. The two
 * encryption methods differ in IV and encoder: encryptAes uses an all-zero-byte IV and the local
 * encodeBase64, while encryptAesIv uses ZERO_IV and Base64Util. decryptAes uses ZERO_IV with
 * Base64Codec, so its input must have been encrypted with that same IV. The public methods print
 * the crypto exceptions they catch and return null, or an empty key.
 */
package com.unicom.xiaowo.login.crypto;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AesCrypto {

    /**
     * The standard Base64 alphabet; each 6-bit value from 0 to 63 indexes its output character.
     */
    private static final char[] BASE64_ALPHABET =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();
    /**
     * The bytes of sixteen '0' characters, which make a 16-byte IV matching the AES block size. It
     * is shared by encryptAesIv and decryptAes.
     */
    private static byte[] ZERO_IV = "0000000000000000".getBytes();

    /**
     * 生成16位的随机字符串
     */
    public static String generateRandomKey() {
        try {
            // A UUID string has 36 characters. Removing its four hyphens leaves 32 hex digits, and
            // the first 16 are kept, giving 16 ASCII bytes for an AES-128 key.
            String key = UUID.randomUUID().toString();
            if (!TextUtils.isEmpty(key)) {
                key = key.replace("-", "");
                if (key.length() >= 16)
                    key = key.substring(0, 16);
                return key;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Base64编码，每输出60个字符插入一个空格
     */
    private static String encodeBase64(byte[] data) {
        int len = data.length;
        StringBuffer buf = new StringBuffer(data.length * 3 / 2);
        // The loop consumes only whole 3-byte groups. For example, with len 5 it runs once (i=0),
        // which leaves i=3, equal to len-2, for the tail branch.
        int end = len - 3;
        int breakCount = 0;
        int i = 0;

        while (i <= end) {
            int d = (((int) data[i]) & 0x0ff) << 16 | (((int) data[i + 1]) & 0x0ff) << 8 |
                    (((int) data[i + 2]) & 0x0ff);
            buf.append(BASE64_ALPHABET[(d >> 18) & 0x3F]);
            buf.append(BASE64_ALPHABET[(d >> 12) & 0x3F]);
            buf.append(BASE64_ALPHABET[(d >> 6) & 0x3F]);
            buf.append(BASE64_ALPHABET[d & 0x3F]);
            i += 3;
            // Because of the post-increment, a space follows every 15th group, that is, every 60
            // output characters.
            if (breakCount++ >= 14) {
                breakCount = 0;
                buf.append(" ");
            }
        }

        // Two leftover bytes give 16 bits, encoded as three characters plus one '='.
        if (i == len - 2) {
            int d = (((int) data[i]) & 0x0ff) << 16 | (((int) data[i + 1]) & 0x0ff) << 8;
            buf.append(BASE64_ALPHABET[(d >> 18) & 0x3F]);
            buf.append(BASE64_ALPHABET[(d >> 12) & 0x3F]);
            buf.append(BASE64_ALPHABET[(d >> 6) & 0x3F]);
            buf.append("=");
        } else if (i == len - 1) {
            int d = (((int) data[i]) & 0x0ff) << 16;
            buf.append(BASE64_ALPHABET[(d >> 18) & 0x3F]);
            buf.append(BASE64_ALPHABET[(d >> 12) & 0x3F]);
            buf.append("==");
        }
        return buf.toString();
    }

    /**
     * 使用AES加密,并转为Base64字符串
     *
     * @param content 待加密的字符串
     * @param keyStr  加密的key值
     */
    public static String encryptAes(String content, String keyStr) {
        try {
            // AES needs the key bytes to be 16, 24 or 32 long, otherwise init throws and null is
            // returned.
            SecretKeySpec key = new SecretKeySpec(keyStr.getBytes(), "AES");
            // 根据指定算法AES生成密码器
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // 使用密钥初始化，设置为加密模式
            byte[] iv = new byte[cipher.getBlockSize()];
            IvParameterSpec ivParams = new IvParameterSpec(iv);
            cipher.init(Cipher.ENCRYPT_MODE, key, ivParams);
            // 获取加密内容的字节数组(这里要设置为utf-8)
            byte[] byte_encode = content.getBytes("UTF-8");
            // 根据密码器的初始化方式--加密：将数据加密
            byte[] byte_AES = cipher.doFinal(byte_encode);

            // 将字节数组转换为字符串
            return encodeBase64(byte_AES);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 使用AES加密,并转为Base64字符串
     *
     * @param plainText 待加密的字符串
     * @param encodeKey 加密的key值
     */
    public static String encryptAesIv(String plainText, String encodeKey) {

        try {
            IvParameterSpec iv = new IvParameterSpec(ZERO_IV);
            SecretKeySpec skeySpec = new SecretKeySpec(encodeKey.getBytes(), "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

            byte[] encrypted = plainText.getBytes("utf-8");
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);
            return Base64Util.encode(cipher.doFinal(encrypted));
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 使用AES解密Base64字符串
     *
     * @param encodeStr 已加密的字符串
     * @param keyStr    解密的key值
     */
    public static String decryptAes(String encodeStr, String keyStr) {

        try {
            IvParameterSpec iv = new IvParameterSpec(ZERO_IV);
            SecretKeySpec skeySpec = new SecretKeySpec(keyStr.getBytes(), "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

            cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);
            // The text is Base64-decoded into ciphertext before doFinal strips the padding. A
            // wrong key or IV that breaks the padding ends in BadPaddingException and null.
            byte[] encrypted = Base64Codec.decode(encodeStr);
            byte[] original = cipher.doFinal(encrypted);
            return new String(original);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        }
        return null;
    }


}
