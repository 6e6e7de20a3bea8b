/*
 * Lazily creates one shared wrapper around the private preferences file "is_flag" from the
 * application context, and reads and writes long values in it. Construction runs under a static
 * lock, so concurrent first calls still share one instance. Reads fall back to the default and
 * delete the entry when it cannot be read as a long. Writes commit synchronously and only log
 * failures.
 */
package com.huawei.updatesdk.support.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.updatesdk.sdk.base.log.common.impl.SdkLogger;
import com.huawei.updatesdk.sdk.service.app.ApplicationContextUtil;

// 存储一些标识

public final class FlagPreferences {

    private static final Object lock = new Object();
    private static FlagPreferences instance = null;
    private SharedPreferences preferences;

    private FlagPreferences() {
        Context context = ApplicationContextUtil.getInstance().getContext();
        preferences = context.getSharedPreferences("is_flag", Context.MODE_PRIVATE);
    }

    public static FlagPreferences getInstance() {
        FlagPreferences res;
        // The lock covers both the null check and the assignment, so two threads calling at once
        // cannot each build an instance.
        synchronized(lock) {
            if (null == instance) {
                instance = new FlagPreferences();
            }
            res = instance;
        }
        return res;
    }

    public long getLong(String key, long defaultValue) {
        try {
            return preferences.getLong(key, defaultValue);
        } catch (Exception e) {
			// 假如类型不对，当作没有设置，直接删除。
            preferences.edit().remove(key).commit();
            return defaultValue;
        }
    }

    public void putLong(String key, long value) {
        try {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putLong(key, value);
            // commit writes to disk before returning, so the value is persisted when putLong ends.
            editor.commit();
        } catch (Exception e) {
            SdkLogger.printException("BaseSharedPref","putLong error!!key:" + key, e);
        }
    }

}
