package so.ofo.labofo.utils.common;

import android.content.Context;
import android.content.SharedPreferences;

import java.security.SecureRandom;

/**
 * Stand-in for the app's native key provider (a JNI library that is not in the sources and cannot load here). It
 * hands out this install's own key for the encrypted preferences and the location database: made once at random
 * and kept in the app's private storage. The native library's own key is not reproduced.
 */
public class AuthJni {

    private static final String STORE = "auth_jni_stand_in";
    private static final String KEY = "auth_key";

    public String getAuthKey(Context context) {
        SharedPreferences store = context.getApplicationContext().getSharedPreferences(STORE, Context.MODE_PRIVATE);
        String key = store.getString(KEY, null);
        if (key == null) {
            byte[] bytes = new byte[16];
            new SecureRandom().nextBytes(bytes);
            StringBuilder hex = new StringBuilder();
            for (byte b : bytes) {
                hex.append(String.format("%02x", b));
            }
            key = hex.toString();
            store.edit().putString(KEY, key).commit();
        }
        return key;
    }
}
