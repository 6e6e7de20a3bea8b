/*
 * Stand-in for classes of the Huawei update SDK (com.huawei.updatesdk) that the tree lacks; no package
 * registry serves that SDK (the tree holds some of its files, from two versions: sdk.base.* and
 * sdk.foundation.*).
 * Own code, written from the in-tree callers (DeviceSession): the newer version's name for
 * sdk.base.secure.crypto.AesCipher, which does the work.
 */
package com.huawei.updatesdk.sdk.foundation.codec.cipher;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;

public final class AesCipher {

    private AesCipher() {
    }

    /** AES-128/CBC of the UTF-8 text; the key and iv are cut or zero-padded to 16 bytes. Base64 result. */
    public static String encrypt(String plain, byte[] key, byte[] iv)
            throws GeneralSecurityException, UnsupportedEncodingException {
        return com.huawei.updatesdk.sdk.base.secure.crypto.AesCipher.encrypt(plain, key, iv);
    }

    /** The text encrypt made, or null when it cannot be decrypted with this key and iv. */
    public static String decrypt(String encrypted, byte[] key, byte[] iv) {
        return com.huawei.updatesdk.sdk.base.secure.crypto.AesCipher.decrypt(encrypted, key, iv);
    }
}
