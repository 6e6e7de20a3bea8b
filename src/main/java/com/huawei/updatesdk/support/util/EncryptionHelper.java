/*
 * Provides the crypto helpers used by the preferences code: random salt, seed and key generation,
 * a key seed derived from fixed inputs and the device session's seed salt, and string encryption
 * and decryption. encrypt and decrypt pass the session's work secret key bytes and the
 * Base64-decoded key argument to AesCipher. Both return their input unchanged on any exception, so
 * callers detect failure by comparing the result with the input. The singleton is created eagerly
 * and holds no state.
 */
package com.huawei.updatesdk.support.util;

import android.annotation.SuppressLint;

import com.huawei.updatesdk.sdk.base.log.common.impl.SdkLogger;
import com.huawei.updatesdk.sdk.base.secure.Base64Codec;
import com.huawei.updatesdk.sdk.base.secure.crypto.AesCipher;
import com.huawei.updatesdk.sdk.base.secure.crypto.KeyUtils;
import com.huawei.updatesdk.service.settings.DeviceSession;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;

/**
 * 密码安全加密小类 负责随机key生成和加解密
 * 
 */
public final class EncryptionHelper
{
    private static EncryptionHelper instance = new EncryptionHelper();

    private EncryptionHelper()
    {
        // Do nothing
    }

    
    /**
     * 产生SALT
     */
    public static byte[] generateSalt()
    {
    	SecureRandom random = null;
    	try {
        	// SHA1PRNG is requested by name; if no provider offers it, the salt comes from
        	// KeyUtils instead.
        	random = SecureRandom.getInstance("SHA1PRNG");

        	byte[] salt = new byte[8];
    		random.nextBytes(salt);
    		return salt;
    	} catch(NoSuchAlgorithmException e) {
    		SdkLogger.warn("SecurityEncrypt", "getSaltByte NoSuchAlgorithmException ");
    		return KeyUtils.generateSalt();
    	} 
    }
    
    public static byte[] generateSeed()
    {
    	return KeyUtils.generateSeed();
    }
    
    /**
     * 产生密钥
     */
    @SuppressLint("TrulyRandom")
    public static String generateKey()
    {
    	return KeyUtils.generateKey();
    }
    
    /**
     * 获取密钥种子，失败时返回空字符串
     */
    private static String deriveKeySeed() {
    	try {
    		// The password is built by XOR-combining fixed strings with xorStrings. It is then
    		// passed, with the Base64-decoded seed salt from the device session, to
    		// KeyUtils.deriveKey.
    		String str = xorStrings(xorStrings("Ds4*%", "3Lj*8"), "#dM^%9");
        	byte[] string = KeyUtils.deriveKey(str.toCharArray(),
        			Base64Codec.decode(DeviceSession.getInstance().getSeedSalt()));
    		return new String(string, "UTF-8");
    	} catch(NoSuchAlgorithmException e) {
    		SdkLogger.warn("SecurityEncrypt","getKeySeed NoSuchAlgorithmException ");
    	} catch(InvalidKeySpecException e) {
    		SdkLogger.warn("SecurityEncrypt","getKeySeed InvalidKeySpecException ");
    	} catch(UnsupportedEncodingException e) {
    		SdkLogger.warn("SecurityEncrypt","getKeySeed UnsupportedEncodingException ");
    	}
    	// Each caught failure is only logged and falls through to this return, so callers get no
    	// exception.
    	return "";
    }
    
    /**
     * 对字符串进行异或计算，较长部分原样保留
     * 
     * @throws UnsupportedEncodingException
     */
    private static String xorStrings(String str1, String str2)
    		throws UnsupportedEncodingException {
    	byte[] bytes1 = str1.getBytes("UTF-8");
    	byte[] bytes2 = str2.getBytes("UTF-8");
    	byte[] result;
    	// The swap makes bytes1 always the longer array, and the result is sized from it.
    	if (bytes1.length < bytes2.length) {
    		result = bytes1;
    		bytes1 = bytes2;
    		bytes2 = result;
    	}
    	result = new byte[bytes1.length];
    	int i = 0;
    	// For inputs of 5 and 6 bytes, the first 5 bytes are XORed and the sixth byte of the
    	// longer input is copied unchanged by the next loop.
    	while (i < bytes2.length) {
    		result[i] = (byte)(bytes1[i] ^ bytes2[i]);
    		i++;
    	}
    	while (i < bytes1.length) {
    		result[i] = bytes1[i];
    		i++;
    	}
    	return new String(result, "UTF-8");
    }
    
    /**
     * 获取密钥种子
     */
    public static byte[] getKeySeedBytes() {
    	byte[] result = null;
    	try {
    		result = deriveKeySeed().getBytes("UTF-8");
    	} catch (UnsupportedEncodingException e) {
			SdkLogger.error("SecurityEncrypt", "getKeySeedBytes error:" + e.toString());
		}
    	// result stays null only when UTF-8 encoding is unsupported.
    	return result;
    }

    /**
     * 单例模式
     */
    public static EncryptionHelper getInstance()
    {
        return instance;
    }

    /**
     * 加密，失败时返回原内容.
     */
    public String encrypt(String stringContent, String key)
    {
        // Starting from the plain text means any failure returns it unchanged; putSecretString
        // relies on this to detect errors.
        String cipher = stringContent;
        try
        {
            String workSecretKey = DeviceSession.getInstance().getWorkSecretKey();
            cipher = AesCipher.encrypt(stringContent, workSecretKey.getBytes("UTF-8"), Base64Codec.decode(key));
        }
        catch (Exception e)
        {
            SdkLogger.error("SecurityEncrypt", "encrypt failed.");
        }
        return cipher;
    }

    /**
     * 解密，失败时返回原内容.
     */
    public String decrypt(String stringContent, String key)
    {
        // Starting from the cipher text means a failure returns it unchanged; getSecretString
        // compares against its input to detect this.
        String result = stringContent;
        try
        {
            String workSecretKey = DeviceSession.getInstance().getWorkSecretKey();
            result = AesCipher.decrypt(stringContent, workSecretKey.getBytes("UTF-8"), Base64Codec
                    .decode(key));
        }
        catch (Exception e)
        {
            SdkLogger.error("SecurityEncrypt", "decrypt failed.");
        }
        return result;

    }
}
