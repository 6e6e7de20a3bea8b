/*
 * A lazily created singleton that sends every read and write to the SharedPreferencesUtils
 * instance for the module context, fetching that instance anew on each call. Objects are stored
 * with putObject and read back by loading the string from getDecryptedString and parsing it with
 * Gson through the NBS wrapper, either at once or as a Maybe on the io scheduler. String reads
 * with a default treat an empty value as missing, and object reads turn a parse failure into null
 * or an empty Maybe.
 */
package com.zenvevel.pandora.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.zenvevel.pandora.PandoraModule;

import io.reactivex.Maybe;
import io.reactivex.MaybeSource;
import io.reactivex.Single;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

@NBSInstrumented
public class PreferencesManager {

    private static PreferencesManager instance;

    private PreferencesManager() {
    }

    /**
     * The outer check skips the lock once the instance exists; the inner check stops two threads
     * that both saw null from each creating an instance.
     */
    public static PreferencesManager getInstance() {
        if (instance == null) {
            synchronized (PreferencesManager.class) {
                if (instance == null) {
                    instance = new PreferencesManager();
                }
            }
        }
        return instance;
    }

    /**
     * 清除单条数据
     *
     * @param key 键值对的键
     */
    public void remove(String key) {
        SharedPreferencesUtils.getInstance(PandoraModule.getContext()).remove(key);
    }

    /**
     * 存储对象
     */
    public <T> void put(String key, T obj) {
        // Any exception from the store is swallowed here, so the caller cannot tell whether the
        // write happened.
        try {
            SharedPreferencesUtils.getInstance(PandoraModule.getContext()).putObject(key, obj, true);
        } catch (Exception e) {
        }
    }

    /**
     * 根据键值对的键获取字符串
     */
    public String getString(String key) {
        return SharedPreferencesUtils.getInstance(PandoraModule.getContext()).getDecryptedString(key);
    }

    /**
     * 根据键值对的键获取字符串,如无设置返回默认字符串
     *
     * @param key 键值对的键
     * @param def 默认返回的字符串
     */
    public String getString(String key, String def) {
        String value = SharedPreferencesUtils.getInstance(PandoraModule.getContext()).getDecryptedString(key);
        // Both null and "" fall back to def, so a stored empty string cannot be read back through
        // this overload.
        return TextUtils.isEmpty(value) ? def : value;
    }

    /**
     * 根据键值对的键获取Boolean值，如无设置返回false
     *
     * @param key 键值对的键
     */
    public Boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean def) {
        return SharedPreferencesUtils.getInstance(PandoraModule.getContext()).getBoolean(key, def);
    }

    /**
     * 根据键值对的键获取Long值，如无设置返回0
     *
     * @param key 键值对的键
     */
    public long getLong(String key) {
        return getLong(key, 0l);
    }

    public long getLong(String key, long def) {
        return SharedPreferencesUtils.getInstance(PandoraModule.getContext()).getLong(key, def);
    }

    /**
     * 根据键值对的键获取float值，如无设置返回0
     *
     * @param key 键值对的键
     */
    public float getFloat(String key) {
        return getFloat(key, 0f);
    }

    public float getFloat(String key, float def) {
        return SharedPreferencesUtils.getInstance(PandoraModule.getContext()).getFloat(key, def);
    }

    /**
     * 根据键值对的键获取Int值，如无设置返回0
     *
     * @param key 键值对的键
     */
    public int getInt(String key) {
        return getInt(key, 0);
    }

    public int getInt(String key, int def) {
        return SharedPreferencesUtils.getInstance(PandoraModule.getContext()).getInt(key, def);
    }
    /**
     * 获取对象
     */
    public <T> T getObject(String key, Class<T> clazz) {
        // The stored string goes straight to Gson; a parse exception is caught and logged, and the
        // method then returns null, so callers must handle null.
        T result = null;
        try {
            Gson gson = new Gson();
            result = NBSGsonInstrumentation.fromJson(gson,getString(key), clazz);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Completes empty when the key holds no value or one that does not parse.
     */
    public <T> Maybe<T> getObjectSingle(String key, Class<T> clazz) {
        // Single.just takes the key at call time. subscribeOn moves the read and the parse onto
        // the io scheduler, and a null result becomes an empty Maybe because RxJava 2 does not
        // allow null emissions.
        return Single.just(key).subscribeOn(Schedulers.io())
                .flatMapMaybe(new Function<String, MaybeSource<T>>() {
                    @Override
                    public MaybeSource<T> apply(@NonNull String s) throws Exception {
                        T result = null;
                        try {
                            Gson gson = new Gson();
                            result = NBSGsonInstrumentation.fromJson(gson,getString(s), clazz);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return result == null ? Maybe.<T>empty() : Maybe.just(result);
                    }
                });
    }

    /**
     * 获取对象
     */
    public <T> T getObject(String key, TypeToken<T> typeToken) {
        T result = null;
        try {
            Gson gson = new Gson();
            // getType keeps generic arguments, so a token for List<String> parses the elements as
            // strings rather than as Gson's default types.
            result = NBSGsonInstrumentation.fromJson(gson,getString(key), typeToken.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public void clear() {
        SharedPreferencesUtils.getInstance(PandoraModule.getContext()).clear();
    }

}
