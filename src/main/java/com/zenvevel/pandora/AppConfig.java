package com.zenvevel.pandora;

import com.zenvevel.pandora.module.IOfoConfigModule;

/**
 * The app's switches (scan zone, plate keyboard, voice mode), as the config module registered
 * in PandoraModule holds them.
 */
public class AppConfig {

    public static IOfoConfigModule getInstance() {
        return PandoraModule.getOfoConfigModule();
    }
}
