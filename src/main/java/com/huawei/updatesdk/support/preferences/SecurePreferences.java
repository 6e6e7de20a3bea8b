/*
 * Wraps a SharedPreferences and adds encrypted string storage on top of plain reads and writes.
 * putSecretString encrypts a value with a fresh random key through EncryptionHelper, joins the
 * cipher text and key with "|", and stores the Base64 of that pair. getSecretString reverses this.
 * An older format is keyed by the device session's AES IV; it is decrypted with that IV and
 * rewritten as a pair when read. Entries that fail to decrypt, or that hold the wrong type, are
 * removed.
 */
package com.huawei.updatesdk.support.preferences;

import android.content.SharedPreferences;

import com.huawei.updatesdk.sdk.base.log.common.impl.SdkLogger;
import com.huawei.updatesdk.sdk.base.secure.Base64Codec;
import com.huawei.updatesdk.support.util.EncryptionHelper;

public class SecurePreferences
{
    //持有原有系统的SharedPreferences
    protected SharedPreferences preferences;

    public SecurePreferences(SharedPreferences sharedPreferences)
    {
        this.preferences = sharedPreferences;
    }

    public String getString(String key, String defValues)
    {
        try
        {
            return preferences.getString(key, defValues);
        }
        catch (ClassCastException e)
        {
            // 类型不对时删除该key
            preferences.edit().remove(key).commit();
            return defValues;
        }
    }

    public void putString(String key, String values)
    {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, values);
        editor.commit();
    }
    
    public String getSecretString(String key, String defValues)
    {
        String result = defValues;
        try
        {
            String value = getString(key, defValues);//取值
            // A value equal to the default means nothing usable is stored, so nothing is decrypted
            // and the default is returned.
            if (value != null && !value.equals(defValues))
            {
                //新格式的value是"密文|密钥"的base64编码，取出来按|分2个，再解密，就得到原始value值
                String[] s = new String(Base64Codec.decode(value), "UTF-8").split("\\|");
                // No "|" in the decoded text means the value is not a cipher/key pair, so it is
                // treated as the older single cipher text.
                if (s.length <= 1)
                {
                    //旧格式：用AesIv作为密钥解密
                    String reValue = EncryptionHelper.getInstance().decrypt(value, getSecretKey());
                    if (reValue == null)
                    {
                        remove(key);
                    }
                    else
                    {
                        //按新格式重新保存
                        if (!value.equals(reValue))
                        {
                            putSecretString(key, reValue);
                        }
                        result = reValue;
                    }
                }
                else
                {
                    String preKey = s[0];
                    String key2 = s[1];
                    String decrValue = EncryptionHelper.getInstance().decrypt(preKey, key2);
                    // decrypt returns its input on failure, so getting the cipher text back counts
                    // as a failed read and the entry is dropped.
                    if (decrValue == null || decrValue.equals(preKey))
                    {
                        remove(key);
                    }
                    else
                    {
                        result = decrValue;
                    }
                }
            }
        }
        catch (Exception e)
        {
            // Any exception, for example from Base64 decoding, leaves result at defValues.
            SdkLogger.error("SharedPreferencesWrapper", "getSecretString error:");
        }
        return result;
    }
    
    public void putSecretString(String key, String values)
    {
        //用随机生成的key2来加密原文value
        try
        {
            String key2 = Base64Codec.encode(EncryptionHelper.generateSeed());
            String encryValue = EncryptionHelper.getInstance().encrypt(values, key2);//将values用key2加密，加密成encryValue
            // encrypt returns the plain text unchanged on error. In that case nothing is written,
            // so any earlier stored value stays.
            if (encryValue == null || encryValue.equals(values))
            {
                SdkLogger.error("SharedPreferencesWrapper", "putSecretString[" + key + "] error");
                return;
            }
            //以下语句将encryValue与key2组成一对结构字串
            final StringBuffer stringBuffer = new StringBuffer().append(encryValue).append("|").append(key2);
            String result = Base64Codec.encode(stringBuffer.toString().getBytes("UTF-8"));//将字串转化为base64编码
            putString(key, result);//保存结果
        }
        catch (Exception e)
        {
            SdkLogger.error("SharedPreferencesWrapper", "putSecretString[" + key + "] error:" + e.toString());
        }
    }
    
    public void remove(String key)
    {
        preferences.edit().remove(key).commit();
    }
    
    public SharedPreferences.Editor getEditor()
    {
        return preferences.edit();
    }

    private String getSecretKey()
    {
        return com.huawei.updatesdk.service.settings.DeviceSession.getInstance().getAesIv();//得到AesIv值
    }
}
