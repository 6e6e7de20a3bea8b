/*
 * Reads and writes typed values in one app-private SharedPreferences file named by SP_NAME. Every
 * method opens that file through the application context, so any Context passed in reaches the
 * same store. Writes go through Editor.apply, which updates the in-memory values at once and
 * writes to disk in the background. Values come back typed by a caller-given default, or as raw
 * maps and strings.
 */
package com.selvania.analytics.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public class SpUtils {

    /**
     * Name of the single preferences file that every method in this class opens.
     */
    private static String SP_NAME = "config_track_sdk";

    public static void savePreference(Context context, String key, Object value) {
        SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Only String, Integer, Boolean, Float and Long are stored; a null or any other type, such
        // as Double, matches no branch, so apply commits an empty edit and the key keeps its old
        // value.
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        }
        editor.apply();
    }

    /**
     * The runtime type of defaultValue picks the getter, e.g. a default of 0 (Integer) reads with
     * getInt. A null or unsupported default returns null without reading, and a key stored under
     * another type makes the typed getter throw ClassCastException.
     */
    public static Object getPreference(Context context, String key, Object defaultValue) {
        SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        if (defaultValue instanceof String) {
            return sharedPreferences.getString(key, (String) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return sharedPreferences.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sharedPreferences.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sharedPreferences.getFloat(key, (Float) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sharedPreferences.getLong(key, (Long) defaultValue);
        }
        return null;
    }

    public static String getString(Context context, String key, String defaultValue) {
        SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getString(key, defaultValue);
    }

    /**
     * Unlike savePreference, a null value is stored too (the key is then removed).
     */
    public static void putString(Context context, String key, String value) {
        SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        sharedPreferences.edit().putString(key, value).apply();
    }

    /**
     * Returns every key in this file with its stored type; callers must not modify the map.
     */
    public static Map<String, ?> getAllPreferences(Context context) {
        SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getAll();
    }

    public static void removePreference(Context context, String key) {
        SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(key);
        editor.apply();
    }

    /**
     * Removes every key in this file only; other preference files are untouched.
     */
    public static void clearPreferences(Context context) {
        SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.apply();
    }

}
