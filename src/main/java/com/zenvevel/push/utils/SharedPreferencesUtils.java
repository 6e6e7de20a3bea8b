/*
 * Wraps a single SharedPreferences file behind a singleton with chained, typed put and get
 * methods. The preferences, editor, file name and context are static, so every object shares
 * whichever file the most recent getInstance selected, and getInstance rebuilds the singleton when
 * a different name is requested. Each put, remove or clear is applied at once through
 * EditorCompat. Every resource-id overload resolves its key with context.getString before
 * delegating to the string-key version.
 */
package com.zenvevel.push.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.support.annotation.StringRes;
import android.support.v4.content.SharedPreferencesCompat;

import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

@NBSInstrumented
public class SharedPreferencesUtils {

    private static final boolean DEBUG = false;
    /**
     * Same value as Context.MODE_PRIVATE, so the file is readable only by this app.
     */
    private static final int MODE_PRIVATE   = 0x0000;
    private static final String DEFAULT_NAME  = "ofo_push_sharePrefrences";
    private static final String  EMPTY         = "";
    private static final float   DEFAULT_FLOAT = 0.0f;
    /**
     * Used for every write, so changes are saved right after each put, remove or clear.
     */
    private static SharedPreferencesCompat.EditorCompat       editorCompat     = SharedPreferencesCompat.EditorCompat
            .getInstance();
    private static final Set<String>                          EMPTY_SET        = new HashSet<String>(0);
    /**
     * The current singleton, replaced whenever getInstance asks for a different file name.
     */
    private static SharedPreferencesUtils       instance;
    static private SharedPreferences           preferences;
    static private SharedPreferences.Editor    editor;
    static private String                      name             = DEFAULT_NAME;
    private static Context                     context;

    private SharedPreferencesUtils(Context context, String name) {
        // Keeping the application context avoids holding an Activity in this static field.
        this.context = context.getApplicationContext();
        // Assigning the static preferences and editor here switches the file for every existing
        // holder, not just the new object.
        preferences = this.context.getSharedPreferences(name, MODE_PRIVATE);
        editor = preferences.edit();
        SharedPreferencesUtils.name = name;
    }

    private SharedPreferencesUtils(Context context) {
        this(context, DEFAULT_NAME);
    }

    public static SharedPreferencesUtils getInstance(Context context, String name) {
        if (instance == null) {
            instance = new SharedPreferencesUtils(context, name);
        } else if (!name.equals(instance.name)){
            instance = new SharedPreferencesUtils(context, name);
        }
        return instance;
    }

    public static SharedPreferencesUtils getInstance(Context context) {
        // Rebuilds when the last instance was opened with a custom name, which switches back to
        // the default file.
        if (instance == null || !name.equals(DEFAULT_NAME) ) {
            instance = new SharedPreferencesUtils(context);
        }
        return instance;
    }

    public SharedPreferencesUtils put(@StringRes int resId, Object value) {
        // The key is the string resource's text, looked up through the application context.
        return put(context.getString(resId), value);
    }

    public SharedPreferencesUtils put(String key, Object value) {
        if (value == null) {
            // Storing null for a string is equivalent to removing the key.
            editor.putString(key, null);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            // Any other type, for example a Double or a Set passed as Object, is stored as a Gson
            // JSON string and must be read back with getString.
            Gson gson = new Gson();
            editor.putString(key, NBSGsonInstrumentation.toJson(gson, value));
        }
        editorCompat.apply(editor);
        // Returns the current singleton, which may differ from this object if getInstance has
        // since switched files.
        return instance;
    }

    public SharedPreferencesUtils put(String key, int value) {
        editor.putInt(key, value);
        editorCompat.apply(editor);
        return this;
    }

    public SharedPreferencesUtils put(@StringRes int resId, int value) {
        return put(context.getString(resId), value);
    }

    public int getInt(@StringRes int resId) {
        return getInt(context.getString(resId));
    }

    public int getInt(@StringRes int resId, int defValue) {
        return getInt(context.getString(resId), defValue);
    }

    public int getInt(String key) {
        // A missing key reads as 0. getLong and getFloat likewise default to zero, and getBoolean
        // defaults to false.
        return getInt(key, 0);
    }

    public int getInt(String key, int defValue) {
        // Reads come straight from the shared preferences object, so values written by put are
        // visible at once, even before apply has written them to disk.
        return preferences.getInt(key, defValue);
    }

    public SharedPreferencesUtils put(@StringRes int resId, float value) {
        return put(context.getString(resId), value);
    }

    public SharedPreferencesUtils put(String key, float value) {
        editor.putFloat(key, value);
        editorCompat.apply(editor);
        return instance;
    }

    public float getFloat(String key) {
        return getFloat(key, DEFAULT_FLOAT);
    }

    public float getFloat(String key, float defaultValue) {
        return preferences.getFloat(key, defaultValue);
    }

    public float getFloat(@StringRes int resId) {
        return getFloat(context.getString(resId));
    }

    public float getFloat(@StringRes int resId, float defaultValue) {
        return getFloat(context.getString(resId), defaultValue);
    }

    public SharedPreferencesUtils put(@StringRes int resId, long value) {
        return put(context.getString(resId), value);
    }

    public SharedPreferencesUtils put(String key, long value) {
        editor.putLong(key, value);
        editorCompat.apply(editor);
        return instance;
    }

    public long getLong(String key) {
        return getLong(key, 0L);
    }

    public long getLong(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    public long getLong(@StringRes int resId) {
        return getLong(context.getString(resId));
    }

    public long getLong(@StringRes int resId, long defValue) {
        return getLong(context.getString(resId), defValue);
    }

    public SharedPreferencesUtils put(@StringRes int resId, String value) {
        return put(context.getString(resId), value);
    }

    public SharedPreferencesUtils put(String key, String value) {
        editor.putString(key, value);
        editorCompat.apply(editor);
        return instance;
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public SharedPreferencesUtils put(@StringRes int resId, boolean value) {
        return put(context.getString(resId), value);
    }

    public SharedPreferencesUtils put(String key, boolean value) {
        editor.putBoolean(key, value);
        editorCompat.apply(editor);
        return instance;
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public boolean getBoolean(@StringRes int resId) {
        return getBoolean(context.getString(resId));
    }

    public boolean getBoolean(@StringRes int resId, boolean defaultValue) {
        return getBoolean(context.getString(resId), defaultValue);
    }

    public SharedPreferencesUtils put(@StringRes int resId, Set<String> values) {
        return put(context.getString(resId), values);
    }

    public SharedPreferencesUtils put(String key, Set<String> values) {
        // Below Honeycomb string sets are unsupported: the write is skipped silently and
        // getStringSet returns EMPTY_SET.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            editor.putStringSet(key, values);
            editorCompat.apply(editor);
        }
        return instance;
    }

    public Set<String> getStringSet(String key) {
        // The default is the shared EMPTY_SET instance, so a missing key returns that same object.
        return getStringSet(key, EMPTY_SET);
    }

    public Set<String> getStringSet(String key, Set<String> defaultValue) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ? preferences.getStringSet(key, defaultValue)
                : EMPTY_SET;
    }

    public boolean contains(String key) {
        return preferences.contains(key);
    }

    public boolean contains(@StringRes int resId) {
        return contains(context.getString(resId));
    }

    public Map<String, ?> getAll() {
        // The returned map must not be modified, per the SharedPreferences contract.
        return preferences.getAll();
    }

    public SharedPreferencesUtils remove(@StringRes int resId) {
        return remove(context.getString(resId));
    }

    public SharedPreferencesUtils remove(String key) {
        editor.remove(key);
        editorCompat.apply(editor);

        return instance;
    }

    public SharedPreferencesUtils clear() {
        // Removes every key in the current file, not only the ones written through this class.
        editor.clear();
        editorCompat.apply(editor);

        return instance;
    }

    public SharedPreferences getPreferences() {
        // Exposes the underlying object for calls this wrapper lacks; it is the same static
        // instance used by every method.
        return preferences;
    }
}
