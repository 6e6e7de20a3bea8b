package com.zenvevel.commercial;

/**
 * Facade of the home screen: switches the module's blue bar and popup together.
 */
public class CommercialManager {
    private static final CommercialManager INSTANCE = new CommercialManager();

    public static CommercialManager getInstance() {
        return INSTANCE;
    }

    public void setEnabled(boolean enabled) {
        CommercialModule.getInstance().setEnabled(enabled);
    }
}
