/*
 * Stand-in for classes of the Huawei update SDK (com.huawei.updatesdk) that the tree lacks; no package
 * registry serves that SDK (the tree holds some of its files, from two versions: sdk.base.* and
 * sdk.foundation.*).
 * Own code, written from the in-tree DeviceSession: RSA encryption (PKCS#1 padding) with a public key
 * given as the hexadecimal text of its X.509 encoding.
 */
package com.huawei.updatesdk.sdk.foundation.codec.cipher;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public final class RsaCipher {
    private RsaCipher() {
    }

    public static byte[] encrypt(byte[] data, String publicKeyHex) throws Exception {
        int n = publicKeyHex.length() / 2;
        byte[] encoded = new byte[n];
        for (int i = 0; i < n; i++) {
            encoded[i] = (byte) Integer.parseInt(publicKeyHex.substring(2 * i, 2 * i + 2), 16);
        }
        PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(encoded));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return cipher.doFinal(data);
    }
}
