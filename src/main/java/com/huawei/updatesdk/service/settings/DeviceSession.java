/*
 * Holds per-device keys and settings in one named SecurePreferences store. On first use it either
 * loads each key or generates and persists a new one, then caches it in a field under a lock. The
 * secret key and the sign secret key can be regenerated together, but no more than once every two
 * minutes. Their RSA-encrypted, Base64-encoded forms are exposed through getEncryptKey and
 * getSignEncryptKey. The store also keeps the hcrId, client sign, language and a backup store url
 * built from a host plus the default url path.
 */
package com.huawei.updatesdk.service.settings;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.huawei.updatesdk.sdk.foundation.log.common.logger.SdkLogger;
import com.huawei.updatesdk.sdk.foundation.codec.Base64Codec;
import com.huawei.updatesdk.sdk.foundation.codec.cipher.AesCipher;
import com.huawei.updatesdk.sdk.foundation.codec.cipher.KeyUtils;
import com.huawei.updatesdk.sdk.foundation.codec.cipher.RsaCipher;
import com.huawei.updatesdk.sdk.service.app.ServiceHolder;
import com.huawei.updatesdk.support.preferences.PreferencesFactory;
import com.huawei.updatesdk.support.preferences.SecurePreferences;
import com.huawei.updatesdk.support.util.EncryptionHelper;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.security.GeneralSecurityException;

public final class DeviceSession {

    private static final String STORAGE_NAME = "DeviceSessionUpdateSDK_V1";
    private static final String STORAGE_APPSTORE_SECRET_KEY = "appstore.secret.key.param";
    private static final String STORAGE_APPSTORE_SIGN_SECRET_KEY = "appstore.sign.secret.key.param";
    private static final String STORAGE_APPSTORE_HCRID = "appstore.client.hcrId.param";
    private static final String STORAGE_APPSTORE_CLIENTSIGN = "appstore.client.sign.param";
    private static final String STORAGE_APPSTORE_BACKUPURL = "appstore.client.storeBackupUrl.param";
    private static final String STORAGE_APPSTORE_SEEDSALT = "appstore.seed.salt.param";
    private static final String STORAGE_APPSTORE_WORKSECRETKEY = "appstore.work.secret.key.param";
    private static final String STORAGE_APPSTORE_WORKIVKEY = "appstore.work.iv.key.param";
    private static final String STORAGE_APPSTORE_AESIV = "appstore.aes.iv.param";
    private static final String LANGUAGE_KEY = "updatesdk.language.key.param";
    /**
     * Monitor for aesIv, secretKey, signSecretKey, workSecretKey and lastKeyResetTime.
     */
    private static final byte[] secretLock = new byte[0];
    /**
     * Guards both singleton creation and seedSalt.
     */
    private static final Object instanceLock = new Object();
    private static DeviceSession instance;
    private String aesIv;
    private String secretKey = null;
    private String signSecretKey = null;
    private String workSecretKey = null;
    /**
     * Time in epoch millis of the last regeneration of secretKey, used by resetEncryptKey as a
     * throttle.
     */
    private long lastKeyResetTime = 0;
    private String seedSalt;
    private SecurePreferences storage;
    /**
     * Kept in memory only, unlike the persisted value read by getHcrId.
     */
    private String hcrIdCache;

    private DeviceSession(Context context) {
        storage = PreferencesFactory.create(STORAGE_NAME, context);
    }

    @SuppressLint("TrulyRandom")
    private String generateAndStoreKey(String key) {
        String secret = KeyUtils.generateKey();
        storage.putSecretString(key, secret);
        return secret;
    }

    /**
     * The first call builds the instance with the context ServiceHolder holds at that moment, and
     * later calls reuse it.
     */
    public static DeviceSession getInstance() {
        synchronized (instanceLock) {
            if (instance == null) {
                instance = new DeviceSession(ServiceHolder.getInstance().getContext());
            }
            return instance;
        }
    }

    /**
     * The work key is stored AES-encrypted under EncryptionHelper's key seed bytes, with its IV
     * stored Base64-encoded beside it. After the first call the cached field is returned without
     * touching storage.
     */
    public String getWorkSecretKey() {
        synchronized (secretLock) {
            String keyStr;
            if (workSecretKey == null) {
                String encryptSecret = storage.getString(STORAGE_APPSTORE_WORKSECRETKEY, null);
                String workIvEncode = storage.getString(STORAGE_APPSTORE_WORKIVKEY, null);
                if (encryptSecret != null && workIvEncode != null) {
                    workSecretKey = AesCipher.decrypt(encryptSecret, EncryptionHelper.getKeySeedBytes(), Base64Codec.decode(workIvEncode));
                }
                // A missing ciphertext, a missing IV, or a decrypted value shorter than 32
                // characters all lead to a fresh key with a fresh IV.
                if(workSecretKey == null || workSecretKey.length() < 32){
                    keyStr = KeyUtils.generateKey();
                    workSecretKey = keyStr;
                    byte[] iv = EncryptionHelper.generateSeed();
                    try {
                        encryptSecret = AesCipher.encrypt(workSecretKey, EncryptionHelper.getKeySeedBytes(), iv);
                    } catch (GeneralSecurityException e) {
                        SdkLogger.error("DeviceSession", "getWorkSecretKey AESBaseEncrypt GeneralSecurityException error.");
                    } catch (UnsupportedEncodingException e2) {
                        SdkLogger.error("DeviceSession", "getWorkSecretKey AESBaseEncrypt UnsupportedEncodingException error.");
                    }
                    // The ciphertext and the IV are stored together so that the next load decrypts
                    // with the matching IV.
                    storage.putString(STORAGE_APPSTORE_WORKSECRETKEY, encryptSecret);
                    storage.putString(STORAGE_APPSTORE_WORKIVKEY,Base64Codec.encode(iv));
                }
            }
            keyStr = workSecretKey;
            return keyStr;
        }
    }

    /**
     * Loads the Base64 salt or generates one with EncryptionHelper.generateSalt and persists it,
     * so the value stays the same across restarts.
     */
    public String getSeedSalt(){
        synchronized (instanceLock) {
            if(seedSalt == null){
                seedSalt = storage.getString(STORAGE_APPSTORE_SEEDSALT, null);
                if(seedSalt == null) {
                    byte[] salt = EncryptionHelper.generateSalt();
                    seedSalt = Base64Codec.encode(salt);
                    storage.putString(STORAGE_APPSTORE_SEEDSALT, seedSalt);
                }
            }
            return seedSalt;
        }
    }

    public void setHcrId(String hcrId) {
        // Commits synchronously through the editor, so the value is on disk when the call returns.
        storage.getEditor().putString(STORAGE_APPSTORE_HCRID, hcrId).commit();
    }

    /**
     * Regenerates both secretKey and signSecretKey, but only when at least 120000 ms have passed
     * since the last regeneration. For example, after a reset at t=0, a call at t=90000 does
     * nothing and a call at t=120000 regenerates. Any exception is logged and swallowed.
     */
    public void resetEncryptKey() {
        try {
            synchronized (secretLock) {
                long now = System.currentTimeMillis();
                if (now - lastKeyResetTime >= 120000){
                    lastKeyResetTime = now;
                    secretKey = generateAndStoreKey(STORAGE_APPSTORE_SECRET_KEY);
                    signSecretKey = generateAndStoreKey(STORAGE_APPSTORE_SIGN_SECRET_KEY);
                }
            }
        } catch (Exception e) {
            SdkLogger.error("DeviceSession","resetEncryptKey error: ");
        }
    }
    /**
     * Works the same way as getSeedSalt but uses EncryptionHelper.generateSeed; the Base64 string
     * is created once and then persisted.
     */
    public String getAesIv(){
        synchronized (secretLock){
            if(aesIv == null){
                aesIv = storage.getString(STORAGE_APPSTORE_AESIV, null);
                if(aesIv == null) {
                    byte[] salt = EncryptionHelper.generateSeed();
                    aesIv = Base64Codec.encode(salt);
                    storage.putString(STORAGE_APPSTORE_AESIV, aesIv);
                }
            }
            return aesIv;
        }
    }
    /**
     * Takes the UTF-8 bytes of getSecretKey, RSA-encrypts them with the fixed hex string as the
     * key argument, and Base64-encodes the result. Any exception returns null. This call may
     * create and persist the secret key if none exists yet.
     */
    public String getEncryptKey() {
        String upediEncrypt = null;
        try {
            upediEncrypt = Base64Codec.encode(RsaCipher.encrypt(getSecretKey().getBytes("UTF-8"), "30820122300D06092A864886F70D0299A824E8F5752C73CFDB34F8F03DDADBDBCE07DEFC7C9B81E89E71425DB994229C311F938121FAB698A4029411EA5184A00DAB3BAA08720D8BD8D83BC12E9D4D6D532B0272D48B280921CD740C1FFB9A725EEE39FD662BB079047C54E882700E40C27D93707825EF9D6A2DAB9281AF936CE71E87F66137C2549187AF659C5BFE05ADC04943B9DCF94E0119FBD98A1569D919E08402B193CCF9FEBC21985F0F9E7BA1FC8D35BE5D1123339EE1D07B7FF8070B7DC14E2A56FAADC310E5CA91518F950619243E3840CE75E7FB7BA5C68487AF0FC5E86DC4C7265C47B1461A7896944B572CD566139C69A47B9CAFF16784A88E15B5AD3CEC9A20774B5A98AF80BFF897F739EEFEA8A07D2330282109F5FE0430FFE5C056D056"));
        } catch (Exception e) {
            SdkLogger.error("DeviceSession","getEncryptKey() " + e.toString());
        }
        return upediEncrypt;
    }

    public String getStoreBackupUrl() {
        // Returns an empty string when unset, which ServerUrl.getActiveUrl treats as having no
        // backup.
        return storage.getString(STORAGE_APPSTORE_BACKUPURL, "");
    }

    public String getClientSign() {
        return storage.getString(STORAGE_APPSTORE_CLIENTSIGN, "");
    }

    public void setLanguage(String language) {
        storage.getEditor().putString(LANGUAGE_KEY, language).commit();
    }

    /**
     * Same as getEncryptKey, but for the sign secret key; returns null on failure.
     */
    public String getSignEncryptKey() {
        String str = null;
        try {
            // getSignSecretKey may regenerate both the sign key and the secret key when the stored
            // sign key is missing or too short.
            str = Base64Codec.encode(RsaCipher.encrypt(getSignSecretKey().getBytes("UTF-8"), "30820122300D06092A864886F70D0299A824E8F5752C73CFDB34F8F03DDADBDBCE07DEFC7C9B81E89E71425DB994229C311F938121FAB698A4029411EA5184A00DAB3BAA08720D8BD8D83BC12E9D4D6D532B0272D48B280921CD740C1FFB9A725EEE39FD662BB079047C54E882700E40C27D93707825EF9D6A2DAB9281AF936CE71E87F66137C2549187AF659C5BFE05ADC04943B9DCF94E0119FBD98A1569D919E08402B193CCF9FEBC21985F0F9E7BA1FC8D35BE5D1123339EE1D07B7FF8070B7DC14E2A56FAADC310E5CA91518F950619243E3840CE75E7FB7BA5C68487AF0FC5E86DC4C7265C47B1461A7896944B572CD566139C69A47B9CAFF16784A88E15B5AD3CEC9A20774B5A98AF80BFF897F739EEFEA8A07D2330282109F5FE0430FFE5C056D056"));
        } catch (Exception e) {
            SdkLogger.error("DeviceSession","getSignEncryptKey() ");
        }
        return str;
    }


    public String getHcrIdCache(){
        return hcrIdCache;
    }

    /**
     * Only eventType 3 is handled, and its keyword is passed to setStoreUrl; every other type is
     * ignored.
     */
    public void onSessionEvent(int eventType, String keyword) {
        if (eventType == 3) {
            setStoreUrl(keyword);
        }
    }

    public void setClientSign(String clientSign) {
        storage.getEditor().putString(STORAGE_APPSTORE_CLIENTSIGN, clientSign).commit();
    }

    @SuppressLint("TrulyRandom")
    public String getSignSecretKey() {
        synchronized (secretLock) {
            if (signSecretKey == null) {
                // The default empty string has length 0, so an absent key always falls through to
                // generation.
                signSecretKey = storage.getSecretString(STORAGE_APPSTORE_SIGN_SECRET_KEY, "");
                if (signSecretKey == null || signSecretKey.length() < 32) {
                    signSecretKey = generateAndStoreKey(STORAGE_APPSTORE_SIGN_SECRET_KEY);
                    secretKey = generateAndStoreKey(STORAGE_APPSTORE_SECRET_KEY);
                    lastKeyResetTime = System.currentTimeMillis();
                }
            }
            return signSecretKey;
        }
    }

    public String getLanguage() {
        return storage.getString(LANGUAGE_KEY, "");
    }

    // Stores the given host and port combined with the path of the default store url.
    public void setStoreUrl(String storeUrl) {
        // A null or empty storeUrl leaves the stored backup url unchanged.
        if (!TextUtils.isEmpty(storeUrl)) {
            try {
                // ServerUrl.setUrlPrefix changes only the host, so the path taken here is the same
                // with or without the prefix.
                String path = new URL(ServerUrl.getUrl()).getPath();
                URL baseUrl = new URL(storeUrl);
                StringBuilder builder = new StringBuilder();
                builder.append(baseUrl.getProtocol()).append("://").append(baseUrl.getHost());
                int port = baseUrl.getPort();
                if (port > -1) {
                    builder.append(':').append(port);
                }
                builder.append(path);
                storeUrl = builder.toString();
                storage.getEditor().putString(STORAGE_APPSTORE_BACKUPURL, storeUrl).commit();
            } catch (Exception e) {
                SdkLogger.error("DeviceSession","setStoreUrl error:" + e.toString());
            }
        }
    }

    public String getHcrId() {
        return storage.getString(STORAGE_APPSTORE_HCRID, "");
    }

    public void setHcrIdCache(String hcrId){
        this.hcrIdCache = hcrId;
    }

    @SuppressLint("TrulyRandom")
    public String getSecretKey() {
        synchronized (secretLock) {
            if (secretKey == null) {
                secretKey = storage.getSecretString(STORAGE_APPSTORE_SECRET_KEY, "");
                if( secretKey == null || secretKey.length() < 32){
                    secretKey = generateAndStoreKey(STORAGE_APPSTORE_SECRET_KEY);
                    lastKeyResetTime = System.currentTimeMillis();
                }
            }
            return secretKey;
        }
    }
}
