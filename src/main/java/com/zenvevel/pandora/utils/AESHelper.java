/*
 * Encrypts and decrypts with AES using a key padded or cut from any string, and carries ciphertext
 * as uppercase hex text. encryptString turns text into UTF-8 bytes, encrypts them and hex-encodes
 * the result, and decryptString runs the same steps in reverse. Both directions build their key
 * through createSecretKey, so they agree only when given the same key string. Failures print a
 * stack trace and come back as null.
 */
package com.zenvevel.pandora.utils;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AESHelper
{
    /**
     * PKCS5 padding rounds output up to the next multiple of 16 bytes, so 5 plaintext bytes become
     * 16 cipher bytes, or 32 hex characters.
     */
    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    @NonNull
    private static SecretKeySpec createSecretKey(String key)
    {
        if (key == null)
        {
            key = "";
        }
        // A null key counts as empty, and the text is then padded with '0' or cut to exactly 32
        // characters: "abc" becomes "abc" plus 29 zeros, which is 32 bytes for ASCII text and
        // selects AES-256.
        StringBuffer sb = new StringBuffer(32);
        sb.append(key);
        while (sb.length() < 32)
        {
            sb.append("0");
        }
        if (sb.length() > 32)
        {
            sb.setLength(32);
        }

        byte[] raw = null;

        try
        {
            raw = sb.toString().getBytes("UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }

        return new SecretKeySpec(raw, "AES");
    }

    @Nullable
    public static byte[] encrypt(byte[] clear, String key)
    {
        try
        {
            SecretKeySpec skeySpec = createSecretKey(key);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
            // Any exception, such as a null input or a rejected key, ends in the catch and a null
            // return.
            return cipher.doFinal(clear);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }

    public static String encryptString(String str, String key)
    {
        byte[] clear = null;
        try
        {
            clear = str.getBytes("UTF-8");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return toHex(encrypt(clear, key));
    }

    @Nullable
    public static byte[] decrypt(byte[] encrypted, String key)
    {
        try
        {
            SecretKeySpec skeySpec = createSecretKey(key);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, skeySpec);
            // A wrong key normally fails the padding check in doFinal, so it also yields null.
            return cipher.doFinal(encrypted);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }

    @Nullable
    public static String decryptString(String encrypedText, String key)
    {
        String result = null;
        if (!TextUtils.isEmpty(encrypedText))
        {
            byte[] encrypted = null;
            try
            {
                // A non-hex pair makes parseInt throw and leaves the array null, so decrypt fails
                // and the result stays null.
                encrypted = hexToBytes(encrypedText);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            byte[] data = decrypt(encrypted, key);
            if (data != null)
            {
                try
                {
                    result = new String(data, "UTF-8");
                }
                catch (UnsupportedEncodingException e)
                {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    @NonNull
    public static String toHex(byte[] buf)
    {
        StringBuffer result = new StringBuffer(2 * buf.length);
        for (int i = 0; i < buf.length; i++)
        {
            // Masking with 0xFF maps negative bytes to 0..255, and single digits get a leading
            // zero: byte -1 gives "FF" and byte 10 gives "0A".
            String str = Integer.toHexString(buf[i] & 0xFF);
            if (str.length() == 1)
            {
                result.append("0");
            }
            result.append(str);
        }
        return result.toString().toUpperCase();
    }

    private static byte[] hexToBytes(String str)
    {
        if (str == null || str.length() < 2)
        {
            return new byte[0];
        }
        else
        {
            str = str.toLowerCase();
            // Each pair of characters becomes one byte and an odd trailing character is ignored,
            // so "0aFF" yields 0x0A, 0xFF, while input under two characters yields an empty array.
            int l = str.length() / 2;
            byte[] result = new byte[l];
            for (int i = 0; i < l; ++i)
            {
                String tmp = str.substring(2 * i, 2 * i + 2);
                result[i] = (byte) (Integer.parseInt(tmp, 16) & 0xFF);
            }
            return result;
        }
    }
}
