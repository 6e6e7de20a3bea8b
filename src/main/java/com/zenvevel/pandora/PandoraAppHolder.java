package com.zenvevel.pandora;

import android.content.Context;

import com.zenvevel.pandora.module.IOfoConfigModule;

/**
 * Reads the application context and the config module that PandoraModule holds once the app has
 * run its set-up (PandoraModule.init, ConfigModule.init).
 */
public class PandoraAppHolder {

    public static Context getContext() {
        return PandoraModule.getContext();
    }

    public static IOfoConfigModule getConfig() {
        return PandoraModule.getOfoConfigModule();
    }
}
