/*
 * Holds the app's debug switch as a lazily created singleton. The flag is read from
 * PreferencesManager once, on the first getInstance call, and written back on every setEnabled, so
 * memory and storage stay in step.
 */
package com.zenvevel.pandora.utils;

import android.support.annotation.NonNull;

public class DebugMode {

    private static final String ENABLED_KEY = "enabled";

    private boolean enabled = false;

    private static DebugMode instance;

    private DebugMode() {
        enabled = preferences().getBoolean(ENABLED_KEY);
    }

    @NonNull
    public static DebugMode getInstance() {
        if (instance == null) {
            instance = new DebugMode();
        }
        return instance;
    }

    @NonNull
    private PreferencesManager preferences() {
        return PreferencesManager.getInstance();
    }

    public boolean isDebugEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        preferences().put(ENABLED_KEY, enabled);
    }
}
