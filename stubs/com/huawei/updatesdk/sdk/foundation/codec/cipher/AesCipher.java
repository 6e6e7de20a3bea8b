/*
 * Stand-in for classes of the Huawei update SDK (com.huawei.updatesdk) that the tree lacks; no package
 * registry serves that SDK (the tree holds some of its files, from two versions: sdk.base.* and
 * sdk.foundation.*).
 * Own code, written from the in-tree callers (DeviceSession): text encryption with javax.crypto.
 */
package com.huawei.updatesdk.sdk.foundation.codec.cipher;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AesCipher {
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    private AesCipher() {
    }

    /** AES-128/CBC of the UTF-8 text; the key and iv are cut or zero-padded to 16 bytes. Base64 result. */
    public static String encrypt(String plain, byte[] key, byte[] iv)
            throws GeneralSecurityException, UnsupportedEncodingException {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(to16(key), "AES"), new IvParameterSpec(to16(iv)));
        return Base64.encodeToString(cipher.doFinal(plain.getBytes("UTF-8")), Base64.NO_WRAP);
    }

    /** The text encrypt made, or null when it cannot be decrypted with this key and iv. */
    public static String decrypt(String encrypted, byte[] key, byte[] iv) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(to16(key), "AES"), new IvParameterSpec(to16(iv)));
            return new String(cipher.doFinal(Base64.decode(encrypted, Base64.NO_WRAP)), "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    private static byte[] to16(byte[] bytes) {
        return Arrays.copyOf(bytes == null ? new byte[0] : bytes, 16);
    }
}
