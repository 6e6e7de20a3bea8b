/*
 * AES/CBC/PKCS5Padding helpers that turn UTF-8 text into Base64 ciphertext and back, using a key
 * and IV passed as strings. The key and IV bytes are used as they are, so the key must be 16, 24
 * or 32 bytes and the IV 16 bytes; otherwise init throws and the method returns an empty string.
 */
package com.zenvevel.push.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCBC {

    private static String CHARSET  = "UTF-8";
    private static AesCBC instance = null;

    public static String encrypt(String str, String js_key, String js_iv) {
        String result;
        result = "";
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            byte[] raw = js_key.getBytes();
            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
            IvParameterSpec iv = new IvParameterSpec(js_iv.getBytes());
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);

            byte[] encrypted = cipher.doFinal(str.getBytes(CHARSET));

            // Flag 0 is Base64.DEFAULT, which inserts line breaks into long output; decrypt
            // decodes with the same flag.
            result = Base64.encodeToString(encrypted, 0);
        } catch (Throwable e) {
        }

        return result;
    }

    public static String decrypt(String str, String js_key, String js_iv) {

        String result;

        try {
            byte[] raw = js_key.getBytes("ASCII");

            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            IvParameterSpec iv = new IvParameterSpec(js_iv.getBytes());
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);

            byte[] encrypted1 = Base64.decode(str, 0);

            byte[] original = cipher.doFinal(encrypted1);
            result = new String(original, CHARSET);
        } catch (Throwable e) {
            // Any failure, including a wrong key or bad padding, yields an empty string rather
            // than an exception.
            result = "";
            e.getMessage();
        }

        return result;
    }
}
