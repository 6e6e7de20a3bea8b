/*
 * Keeps a user-chosen app language in preferences and pushes it into resource configurations.
 * setLocale stores the choice as a Locale string and applies it to the module context.
 * getSavedLocale maps the stored string back to one of supportedLocales, and applySavedLocale
 * reapplies it to a given context.
 */
package com.zenvevel.pandora.utils.android;

import android.content.Context;
import android.content.res.Configuration;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.zenvevel.pandora.PandoraModule;
import com.zenvevel.pandora.utils.PreferencesManager;

import java.util.Locale;

public class LocaleUtils {
    private static final String localeKey = "locale";
    /**
     * The null entry stands for following the system language; getSavedLocale never returns it.
     */
    public static final Locale[] supportedLocales = new Locale[]{null, Locale.ENGLISH, Locale.SIMPLIFIED_CHINESE, Locale.TRADITIONAL_CHINESE};

    public static void applySavedLocale(Context context) {
        Locale locale = getSavedLocale();
        // With no saved or recognised choice, the context's resources are left untouched.
        if(locale!= null) {
            updateLocale(context, locale);
        }
    }

    private static void updateLocale(Context context, @NonNull Locale locale) {
        // A fresh Configuration carrying only the locale is passed along with the current display
        // metrics.
        Configuration config = new Configuration();
        config.locale = locale;
        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
    }

    private static void resetLocaleToDefault(Context context) {
        Configuration config = new Configuration();
        config.locale = Locale.getDefault();
        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
    }

    private static PreferencesManager getPreferences() {
        return PreferencesManager.getInstance();
    }

    /**
     * @param locale null for using default system language
     */
    public static void setLocale(Locale locale) {
        // A null choice removes the stored key, so getSavedLocale returns null and later
        // applySavedLocale calls do nothing.
        if(locale == null) {
            resetLocaleToDefault(PandoraModule.getContext());
            getPreferences().remove(localeKey);
        } else {
            updateLocale(PandoraModule.getContext(), locale);
            getPreferences().put(localeKey, (Object) locale.toString());
        }
    }

    @Nullable
    public static Locale getSavedLocale() {
        String localeStr = getPreferences().getString(localeKey);
        for (Locale supportedLocale: supportedLocales) {
            // Matches on toString, the same form setLocale stores, e.g. "zh_CN" for
            // SIMPLIFIED_CHINESE. An unknown or missing string gives null.
            if(supportedLocale != null && TextUtils.equals(supportedLocale.toString(), localeStr)) {
                return supportedLocale;
            }
        }
        return null;
    }
}
