/*
 * Stand-in for classes of China Unicom's one-tap sign-in SDK (com.unicom.xiaowo.login) that the tree lacks;
 * no package registry serves that SDK (the tree holds part of it).
 * Own code, written from the in-tree callers: the client id and the AES keys of this install. The
 * vendor's keys are not known here: each key is 16 random letters and digits made once per process,
 * and the client id is empty until set.
 */
package com.unicom.xiaowo.login.util;

import java.security.SecureRandom;

public final class DeviceInfo2 {
    private static final String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String KEY = randomKey();
    private static final String AES_KEY = randomKey();
    private static String clientId = "";

    private DeviceInfo2() {
    }

    public static String getKey() {
        return KEY;
    }

    public static String getAesKey() {
        return AES_KEY;
    }

    public static String getClientId() {
        return clientId;
    }

    public static void setClientId(String id) {
        clientId = id == null ? "" : id;
    }

    private static String randomKey() {
        StringBuilder sb = new StringBuilder(16);
        for (int i = 0; i < 16; i++) {
            sb.append(ALPHABET.charAt(RANDOM.nextInt(ALPHABET.length())));
        }
        return sb.toString();
    }
}
