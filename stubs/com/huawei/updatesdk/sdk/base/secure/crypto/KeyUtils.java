/*
 * Stand-in for classes of the Huawei update SDK (com.huawei.updatesdk) that the tree lacks; no package
 * registry serves that SDK (the tree holds some of its files, from two versions: sdk.base.* and
 * sdk.foundation.*).
 * Own code, written from the in-tree EncryptionHelper: random salts, seeds and keys, and a PBKDF2 key
 * from a password and salt.
 */
package com.huawei.updatesdk.sdk.base.secure.crypto;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public final class KeyUtils {
    private static final SecureRandom RANDOM = new SecureRandom();

    private KeyUtils() {
    }

    public static byte[] generateSalt() {
        return randomBytes(8);
    }

    public static byte[] generateSeed() {
        return randomBytes(16);
    }

    /** 32 hexadecimal characters from 16 random bytes. */
    public static String generateKey() {
        return toHex(randomBytes(16));
    }

    public static byte[] deriveKey(char[] password, byte[] salt) throws NoSuchAlgorithmException, InvalidKeySpecException {
        PBEKeySpec spec = new PBEKeySpec(password, salt, 1000, 128);
        return SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded();
    }

    static byte[] randomBytes(int n) {
        byte[] bytes = new byte[n];
        RANDOM.nextBytes(bytes);
        return bytes;
    }

    static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
