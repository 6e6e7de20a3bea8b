package com.zenvevel.pandora;

import com.zenvevel.pandora.module.IOfoConfigModule;

/**
 * The environment the app runs in (debug or not), as the config module registered in
 * PandoraModule reports it.
 */
public class AppEnvironment {

    public static IOfoConfigModule getInstance() {
        return PandoraModule.getOfoConfigModule();
    }
}
