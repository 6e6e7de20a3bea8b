package com.selvania.analytics.sdk.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts upload bodies: AES/CBC/PKCS5Padding, Base64 without line breaks. The key shared with
 * the collecting server is fixed here, as the SDK's own key is not part of this tree.
 */
public class AES {
    private static final byte[] KEY = "SelvaNiaTrackKey".getBytes();
    private static final byte[] IV = "SelvaNiaTrackIv0".getBytes();

    /**
     * Answers null when the text is null or encryption fails.
     */
    public static String encrypt(String text) {
        if (text == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
            return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            L.error(e.toString());
            return null;
        }
    }
}
