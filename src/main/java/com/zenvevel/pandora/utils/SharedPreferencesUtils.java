/*
 * Wraps one SharedPreferences file behind a shared instance, with overloads that take either a key
 * string or a string resource id resolved through the application context. The preferences,
 * editor, context and file name are static, so every object shares them and each new construction
 * repoints them all. Strings and non-primitive values written through putObject or putValue are
 * encrypted with a key from AuthJni, with objects first turned into JSON by Gson. The typed putX
 * methods store values as given, and getDecryptedString and getObject reverse the encryption. The
 * constructor also runs a migration, guarded by a flag in OfoCommonStorage, that re-encrypts
 * existing entries under that key.
 */
package com.zenvevel.pandora.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.support.annotation.StringRes;
import android.support.v4.content.SharedPreferencesCompat;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.zenvevel.pandora.storage.OfoCommonStorage;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import so.ofo.labofo.utils.common.AuthJni;

/**
 * 使用 putValue() 时，非基本类型的值会序列化成json串后加密存储
 */
@NBSInstrumented
public class SharedPreferencesUtils {
    private static final String defaultPrefsName = "ofo_sharePreferences";

    private static SharedPreferences preferences;
    private static Context context;
    /**
     * One editor is reused by every write; each put either applies it at once or, in putObject
     * with instantly false, leaves changes pending until a later apply or commit.
     */
    private static SharedPreferences.Editor editor;
    private static SharedPreferencesCompat.EditorCompat editorCompat = SharedPreferencesCompat.EditorCompat.getInstance();

    private static final float defaultFloatValue = 0F;
    private static final String emptyString = "";
    private static final Set<String> emptySet = new HashSet<>(0);
    private static final int defaultIntValue = 0;
    /**
     * Key of the flag in OfoCommonStorage; once it is true, the constructor skips the migration
     * and only fetches the key.
     */
    private static final String compatBugVersionKey = "already_compat_bug_version";

    private static SharedPreferencesUtils instance;
    private static String prefsName = defaultPrefsName;
    /**
     * Encryption key for this instance; it stays null until the constructor assigns it, which
     * matters for the migration reads.
     */
    private String authKey;

    private SharedPreferencesUtils(Context context) {
        this(context, defaultPrefsName);
    }

    private SharedPreferencesUtils(Context context, String prefsName) {
        // Only the application context is kept in the static field, whatever context the caller
        // passes.
        SharedPreferencesUtils.context = context.getApplicationContext();
        preferences = SharedPreferencesUtils.context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        editor = preferences.edit();
        SharedPreferencesUtils.prefsName = prefsName;

        if (OfoCommonStorage.getInstance().getBoolean(compatBugVersionKey, false)) {
            authKey = new AuthJni().getAuthKey(context);
        } else {
            // 用以兼容旧的bug版本用户数据问题
            Map<String, Object> kvMap = new HashMap<>();
            // authKey is still null at this point, so this read and the ones below decrypt with a
            // null key. The migration runs only when the stored phone decrypts to something
            // TextUtils.isDigitsOnly accepts.
            String phone = getDecryptedString("KEY_PARAM_USER_PHONE");
            if (phone != null && TextUtils.isDigitsOnly(phone)) {
                try {
                    Map<String, ?> all = getAll();
                    if (all != null) {
                        for (String key : all.keySet()) {
                            // Strings are decrypted and other non-Set values are copied as they
                            // are. Sets never enter kvMap, so they stay in the file untouched.
                            if (all.get(key) instanceof String) {
                                kvMap.put(key, getDecryptedString(key));
                            } else if (!(all.get(key) instanceof Set)) {
                                kvMap.put(key, all.get(key));
                            }
                        }
                    }

                    // The real key is fetched only after every old value has been read, so the
                    // re-puts below encrypt under it.
                    authKey = new AuthJni().getAuthKey(context);

                    for (String key : kvMap.keySet()) {
                        // With instantly false, these writes pile up in the editor and land
                        // together in the commit, which writes synchronously.
                        putObject(key, kvMap.get(key), false);
                    }
                    editor.commit();
                } catch (Exception e) {
                    LogUtil.error(e, e.getMessage());
                    // A fresh editor drops any puts queued before the failure, and clear then
                    // empties the file, so a failed migration leaves no mix of old and new
                    // encryptions.
                    editor = preferences.edit();
                    clear();
                    authKey = new AuthJni().getAuthKey(context);
                }
            } else {
                authKey = new AuthJni().getAuthKey(context);
            }

            // Set after success, failure or a failed phone check alike, so the migration does not
            // run again while this flag stays true.
            OfoCommonStorage.getInstance().putBoolean(compatBugVersionKey, true);
        }
    }

    /**
     * @param context 本类中对context传入参数进行了 ApplicationContext 化，自行选择context参数
     * @return 单例模式
     */
    public static SharedPreferencesUtils getInstance(Context context) {
        // Any cached instance built for another file is replaced. For example, getInstance(ctx,
        // "a") followed by getInstance(ctx) builds a new default-file instance, and a later
        // getInstance(ctx) reuses it.
        if (instance == null || !prefsName.equals(defaultPrefsName)) {
            instance = new SharedPreferencesUtils(context);
        }

        return instance;
    }

    /**
     * @param context    本类中对context传入参数进行了 ApplicationContext 化，自行选择context参数
     * @param prefsName  参数设置 prefsName
     * @return instance
     */
    public static SharedPreferencesUtils getInstance(Context context, String prefsName) {
        // A name that differs from the last one built creates a new instance, which also repoints
        // the static preferences and editor for every holder of an older one.
        if (instance == null) {
            instance = new SharedPreferencesUtils(context, prefsName);
        } else if (!prefsName.equals(SharedPreferencesUtils.prefsName)) {
            instance = new SharedPreferencesUtils(context, prefsName);
        }

        return instance;
    }

    /**
     * 存储任意值并立即提交
     *
     * @param key   键
     * @param value 值
     */
    public SharedPreferencesUtils putValue(@StringRes int key, Object value) {
        return putObject(context.getString(key), value, true);
    }

    public SharedPreferencesUtils putObject(String key, Object value, boolean instantly) {
        // Passing null to Editor.putString removes the key, so a null value deletes the entry
        // rather than storing null.
        if (value == null) {
            editor.putString(key, null);
            if (instantly) {
                editorCompat.apply(editor);
            }
            // Returns the static instance, which is this object unless a later getInstance call
            // replaced it.
            return instance;
        }

        if (value instanceof String) {
            // Among the typed branches only String is encrypted; Integer, Boolean, Float and Long
            // go in as plain typed values readable through getInt and its siblings.
            String v = AESHelper.encryptString((String) value, authKey);
            editor.putString(key, v);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            // 其它类型执行json序列化
            Gson gson = new Gson();
            // gson is a Gson here, so the condition is false and NBSGsonInstrumentation.toJson
            // builds the JSON, which is then encrypted; getObject reads it back.
            editor.putString(key, AESHelper.encryptString(!(gson instanceof Gson) ? gson.toJson(value)
                    : NBSGsonInstrumentation.toJson(gson, value), authKey));
        }

        if (instantly) {
            editorCompat.apply(editor);
        }

        return instance;
    }

    /**
     * Unlike putObject, this stores the value unencrypted and applies at once. It returns this
     * rather than the static instance.
     */
    public SharedPreferencesUtils putInt(String key, int value) {
        editor.putInt(key, value);
        editorCompat.apply(editor);
        return this;
    }

    public SharedPreferencesUtils putInt(@StringRes int key, int value) {
        return putInt(context.getString(key), value);
    }

    /**
     * 默认如果没有取到的先前存储值 将会返回 0 ,若需要指定默认值，请使用下面重载
     *
     * @param key 键
     * @return int 存储值
     */
    public int getInt(@StringRes int key) {
        return getInt(context.getString(key));
    }

    /**
     * <ol>注意</ol>
     * <li>未拿到的指定存储则将返回自定义默认值</li>
     *
     * @param key          存储键
     * @param defaultValue 默认值
     * @return 指定存储值或默认值
     */
    public int getInt(@StringRes int key, int defaultValue) {
        return getInt(context.getString(key), defaultValue);
    }

    /**
     * 默认如果没有取到的先前存储值 将会返回 0 ,若需要指定默认值，请使用下面重载
     *
     * @param key 键
     * @return int 存储值
     */
    public int getInt(String key) {
        return getInt(key, defaultIntValue);
    }

    /**
     * <ol>注意</ol>
     * <li>未拿到的指定存储则将返回自定义默认值</li>
     *
     * @param key          存储键
     * @param defaultValue 默认值
     * @return 指定存储值或默认值
     */
    public int getInt(String key, int defaultValue) {
        // If the key holds a value of another type, SharedPreferences.getInt throws
        // ClassCastException instead of returning defaultValue.
        return preferences.getInt(key, defaultValue);
    }

    public SharedPreferencesUtils putFloat(@StringRes int key, float value) {
        return putFloat(context.getString(key), value);
    }

    public SharedPreferencesUtils putFloat(String key, float value) {
        editor.putFloat(key, value);
        editorCompat.apply(editor);
        return instance;
    }

    /**
     * 默认如果没有取到的先前存储值 将会返回 0 ,若需要指定默认值，请使用下面重载
     *
     * @param key 键
     * @return float 存储值
     */
    public float getFloat(String key) {
        return getFloat(key, defaultFloatValue);
    }

    /**
     * <ol>注意</ol>
     * <li>未拿到的指定存储则将返回自定义默认值</li>
     *
     * @param key          存储键
     * @param defaultValue 默认值
     * @return 指定存储值或默认值
     */
    public float getFloat(String key, float defaultValue) {
        // As with getInt, a non-float value under the key throws ClassCastException rather than
        // yielding the default.
        return preferences.getFloat(key, defaultValue);
    }

    /**
     * 默认如果没有取到的先前存储值 将会返回 0 ,若需要指定默认值，请使用下面重载
     *
     * @param key 键
     * @return float 存储值
     */
    public float getFloat(@StringRes int key) {
        return getFloat(context.getString(key));
    }

    /**
     * <ol>注意</ol>
     * <li>未拿到的指定存储则将返回自定义默认值</li>
     *
     * @param key          存储键，一般用strings资源文件ID表示
     * @param defaultValue 默认值
     * @return 指定存储值或默认值
     */
    public float getFloat(@StringRes int key, float defaultValue) {
        return getFloat(context.getString(key), defaultValue);
    }

    public SharedPreferencesUtils putLong(@StringRes int key, long value) {
        return putLong(context.getString(key), value);
    }

    public SharedPreferencesUtils putLong(String key, long value) {
        editor.putLong(key, value);
        editorCompat.apply(editor);
        return instance;
    }

    /**
     * 默认如果没有取到的先前存储值 将会返回 0 ,若需要指定默认值，请使用下面重载
     *
     * @param key 键
     * @return long 存储值
     */
    public long getLong(String key) {
        return getLong(key, 0L);
    }

    /**
     * <ol>注意</ol>
     * <li>未拿到的指定存储则将返回自定义默认值</li>
     *
     * @param key          存储键
     * @param defaultValue 默认值
     * @return 指定存储值或默认值
     */
    public long getLong(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    /**
     * 默认如果没有取到的先前存储值 将会返回 0 ,若需要指定默认值，请使用下面重载
     *
     * @param key 键
     * @return long 存储值
     */
    public long getLong(@StringRes int key) {
        return getLong(context.getString(key));
    }

    /**
     * <ol>注意</ol>
     * <li>未拿到的指定存储则将返回自定义默认值</li>
     *
     * @param key          存储键，一般用strings资源文件ID表示
     * @param defaultValue 默认值
     * @return 指定存储值或默认值
     */
    public long getLong(@StringRes int key, long defaultValue) {
        return getLong(context.getString(key), defaultValue);
    }

    public SharedPreferencesUtils putString(@StringRes int key, String value) {
        return putString(context.getString(key), value);
    }

    /**
     * Stores the string unencrypted, so it pairs with getString; getDecryptedString is for values
     * written through putObject or putValue.
     */
    public SharedPreferencesUtils putString(String key, String value) {
        editor.putString(key, value);
        editorCompat.apply(editor);
        return instance;
    }

    /**
     * 读取并解密存储的字符串，未取到存储值时按空串解密
     *
     * @param key 键
     * @return String 存储值
     */
    public String getDecryptedString(String key) {
        String dStr = preferences.getString(key, emptyString);
        return AESHelper.decryptString(dStr, authKey);
    }

    /**
     * <ol>注意</ol>
     * <li>未拿到的指定存储则将返回自定义默认值</li>
     *
     * @param key          存储键
     * @param defaultValue 默认值，强烈建议默认值为非null
     * @return 指定存储值或默认值
     */
    public String getString(String key, String defaultValue) {
        // Returns the raw stored text, which is the encrypted form for values written through
        // putObject or putValue.
        return preferences.getString(key, defaultValue);
    }

    public SharedPreferencesUtils putBoolean(@StringRes int key, boolean value) {
        return putBoolean(context.getString(key), value);
    }

    public SharedPreferencesUtils putBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
        editorCompat.apply(editor);
        return instance;
    }

    /**
     * 默认如果没有取到的先前存储值 将会返回 false ,若需要指定默认值，请使用下面重载
     *
     * @param key 键
     * @return boolean 存储值
     */
    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    /**
     * <ol>注意</ol>
     * <li>未拿到的指定存储则将返回自定义默认值</li>
     *
     * @param key          存储键
     * @param defaultValue 默认值
     * @return 指定存储值或默认值
     */
    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    /**
     * 默认如果没有取到的先前存储值 将会返回 false ,若需要指定默认值，请使用下面重载
     *
     * @param key 键
     * @return boolean 存储值
     */
    public boolean getBoolean(@StringRes int key) {
        return getBoolean(context.getString(key));
    }

    /**
     * <ol>注意</ol>
     * <li>未拿到的指定存储则将返回自定义默认值</li>
     *
     * @param key          存储键，一般用strings资源文件ID表示
     * @param defaultValue 默认值
     * @return 指定存储值或默认值
     */
    public boolean getBoolean(@StringRes int key, boolean defaultValue) {
        return getBoolean(context.getString(key), defaultValue);
    }

    public SharedPreferencesUtils putStringSet(@StringRes int key, Set<String> values) {
        return putStringSet(context.getString(key), values);
    }

    public SharedPreferencesUtils putStringSet(String key, Set<String> values) {
        // 11 以上可用
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Below API 11 nothing is stored, yet the call still returns instance as if it had
            // succeeded.
            editor.putStringSet(key, values);
            editorCompat.apply(editor);
        }
        return instance;
    }

    /**
     * 默认如果没有取到的先前存储值 将会返回 空Set ,若需要指定默认值，请使用下面重载
     *
     * @param key 键
     * @return String 存储值 Set
     */
    public Set<String> getStringSet(String key) {
        return getStringSet(key, emptySet);
    }

    /**
     * <ol>注意</ol>
     * <li>未拿到的指定存储则将返回自定义默认值</li>
     *
     * @param key          存储键
     * @param defaultValue 默认值，强烈建议默认值为非null
     * @return 指定存储值或默认值
     */
    public Set<String> getStringSet(String key, Set<String> defaultValue) {
        // 11 以上可用
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            return preferences.getStringSet(key, defaultValue);
        }

        // On older API levels this returns the shared empty set and ignores defaultValue.
        return emptySet;
    }

    /**
     * 读取解密后的json串并反序列化为自定义对象
     *
     * @param key   键
     * @param clazz 自定义对象的Class
     * @param <T>   自定义对象
     * @return 自定义对象
     */
    public <T> T getObject(String key, Class<T> clazz) {
        Gson gson = new Gson();
        String json = getDecryptedString(key);
        // The instrumentation branch is the one taken, since gson is always a Gson; the decrypted
        // text is parsed into clazz.
        return !(gson instanceof Gson) ? gson.fromJson(json, clazz) : NBSGsonInstrumentation.fromJson(gson, json, clazz);
    }

    /**
     * 支持泛型 typeToken
     *
     * @param key       键
     * @param typeToken 泛型参考例子：new TypeToken<Map<String, String>>(){}，new TypeToken<List<String>>(){}
     * @param <T>       检索出来的对象
     * @return 存储中的对象
     */
    public <T> T getObject(String key, TypeToken<T> typeToken) {
        Gson gson = new Gson();
        String json = getDecryptedString(key);
        // A TypeToken carries generic arguments such as Map<String, String>, which a plain Class
        // cannot express.
        Type type = typeToken.getType();
        return !(gson instanceof Gson) ? gson.fromJson(json, type) : NBSGsonInstrumentation.fromJson(gson, json, type);
    }

    public boolean contains(String key) {
        return preferences.contains(key);
    }

    public boolean contains(@StringRes int key) {
        return contains(context.getString(key));
    }

    public Map<String, ?> getAll() {
        return preferences.getAll();
    }

    public SharedPreferencesUtils remove(@StringRes int key) {
        return remove(context.getString(key));
    }

    public SharedPreferencesUtils remove(String key) {
        editor.remove(key);
        // Applied asynchronously through the compat editor, so contains may still see the key
        // briefly on another reader.
        editorCompat.apply(editor);
        return instance;
    }

    public SharedPreferencesUtils clear() {
        // Removes every key in the current file, including entries other code wrote there with
        // putString or putInt.
        editor.clear();
        editorCompat.apply(editor);
        return instance;
    }

    public SharedPreferences getPreferences() {
        return preferences;
    }
}
