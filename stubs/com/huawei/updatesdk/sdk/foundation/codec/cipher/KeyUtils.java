/*
 * Stand-in for classes of the Huawei update SDK (com.huawei.updatesdk) that the tree lacks; no package
 * registry serves that SDK (the tree holds some of its files, from two versions: sdk.base.* and
 * sdk.foundation.*).
 * Own code, written from the in-tree DeviceSession: a random key of 32 hexadecimal characters.
 */
package com.huawei.updatesdk.sdk.foundation.codec.cipher;

import java.security.SecureRandom;

public final class KeyUtils {
    private static final SecureRandom RANDOM = new SecureRandom();

    private KeyUtils() {
    }

    public static String generateKey() {
        byte[] bytes = new byte[16];
        RANDOM.nextBytes(bytes);
        StringBuilder sb = new StringBuilder(32);
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
