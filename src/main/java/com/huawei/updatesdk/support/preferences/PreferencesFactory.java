/*
 * Opens a named preferences file from the given context in private mode and wraps it in a
 * SecurePreferences; create is the only public entry point.
 */
package com.huawei.updatesdk.support.preferences;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesFactory
{
    /**
     * 工厂方法.
     */
    public static SecurePreferences create(String name, Context appCtx)
    {
        return createWithMode(name, appCtx, Context.MODE_PRIVATE);
    }

    private static SecurePreferences createWithMode(String name, Context appCtx, int fileMode)
    {
        SharedPreferences sp = appCtx.getSharedPreferences(name, fileMode);
        return new SecurePreferences(sp);

    }
}
